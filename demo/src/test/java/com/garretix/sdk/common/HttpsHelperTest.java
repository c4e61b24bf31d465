package com.garretix.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class HttpsHelperTest {

	@Test
	public void answersAndErrorsReachTheCaller() throws Exception {
		final List<String> got = new ArrayList<>();
		Network.RequestResult result = new Network.RequestResult() {
			@Override
			public void response(String ret) {
				got.add("ok " + ret);
			}

			@Override
			public void error(int code, String msg) {
				got.add(code + " " + msg);
			}
		};
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("{\"code\":0}"));
		server.enqueue(new MockResponse().setResponseCode(500));
		server.enqueue(new MockResponse().setResponseCode(404));
		server.start();
		String url = server.url("/0/app/close?checksum=x").toString();
		HttpsHelper.post(url, new JSONObject().put("a", 1), "CH", result);
		assertEquals("{\"a\":1}", server.takeRequest().getBody().readUtf8());
		HttpsHelper.post(url, new JSONObject(), "CH", result);
		HttpsHelper.get(url, "CH", result);
		server.shutdown();
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		HttpsHelper.post("http://127.0.0.1:" + closedPort + "/x", new JSONObject(), "CH", result);

		assertEquals("ok {\"code\":0}", got.get(0));
		assertEquals("500 Server Error", got.get(1));
		assertEquals("404 Client Error", got.get(2));
		assertTrue(got.get(3), got.get(3).startsWith("-2 java.net.ConnectException"));
	}
}
