/*
 * Checks the shared DataCenter singleton: its truncated delay and frame-interval averages, and the
 * end-status JSON it builds from a session's stored times.
 */
package com.garretix.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class DataCenterTest {

	@Test
	public void averagesTruncateAndPublishPerWindow() {
		DataCenter dc = DataCenter.getInstance();
		dc.resetTcpDelayTime();
		assertEquals(0, dc.getTcpDelayTimeAvg());
		dc.setTcpDelayTime(10);
		dc.setTcpDelayTime(0);
		dc.setTcpDelayTime(0);
		// (10 + 0 + 0) / 3 truncates to 3.
		assertEquals(3, dc.getTcpDelayTimeAvg());
		assertEquals(10, dc.getTcpDelayTimeMax());

		dc.resetFrameInterval();
		for (int i = 0; i < 101; i++) {
			dc.setFrameInterval(16);
		}
		// After 101 samples of 16 the average still reads 0; the 102nd call makes it show 16.
		assertEquals(0, dc.getFrameIntervalAvg());
		dc.setFrameInterval(99);
		assertEquals(16, dc.getFrameIntervalAvg());
	}

	@Test
	public void endStatusGivesDurationsFromTheKeysStartTime() throws Exception {
		DataCenter dc = DataCenter.getInstance();
		dc.setKey("s1", "pkg");
		dc.setStartTime("pkg", 1000);
		dc.setShowVideoTime("s1", 3500);
		dc.setSorketStartTime("s1", 1800);
		dc.setCloseAppTime("s1", 9000);
		dc.setEndError("quit");
		JSONObject status = dc.getEndStatus("s1");
		// Durations count from the start time of the key mapped to s1: 3500 - 1000 = 2500 and 1800
		// - 1000 = 800.
		assertEquals(2500, status.getLong("start_show"));
		assertEquals(800, status.getLong("response_duration"));
		assertEquals(9000, status.getLong("end_time"));
		assertEquals("quit", status.getString("end_desc"));
		assertEquals("pkg", status.getString("key"));

		dc.setKey("s2", "other");
		JSONObject unknown = dc.getEndStatus("s2");
		// With no start time for "other", start_show comes back as the string "-1".
		assertEquals("-1", unknown.getString("start_show"));
		assertEquals(0, unknown.getLong("end_time"));
		assertNull(dc.getEndStatus(null));
	}
}
