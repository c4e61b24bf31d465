/*
 * Opens PlayActivity with each mode extra against a loopback portal and a stream server from
 * TestKit. Mode 0 starts an app, 1 closes, 2 detaches, 3 attaches, 5 runs a speed test and 6 ends
 * it. setUp uninits the shared SDK, inits it with key "KEY" and channel "GARRETIX", and waits for
 * the portal's client id "c9". The tests then check the portal request bodies and the lines the
 * stream server records through stream.next(), such as "hello <mode> <session>", "key <code>" and
 * "closed". The portal's answers map request paths to bodies.
 */
package com.garretix.qicloudad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import garvalix.GarreTix_Http;
import garvalix.QCInterface;
import garvalix.TestKit;

import com.garretix.sdk.common.DataCenter;
import com.garretix.sdk.common.MD5Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.LongSupplier;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {
	private TestKit.Portal portal;
	private TestKit.StreamServer stream;

	@Before
	public void setUp() throws Exception {
		portal = new TestKit.Portal();
		stream = new TestKit.StreamServer();
		// The SDK is a singleton, so state left by other tests is cleared before init.
		QCInterface.getInstance().uninit();
		// The init result is ignored; the wait below reads DataCenter instead.
		QCInterface.getInstance().init("KEY", "GARRETIX", RuntimeEnvironment.getApplication(), (e, r, s) -> { });
		TestKit.until("login", () -> "c9".equals(DataCenter.getInstance().getClientId()));
	}

	@After
	public void tearDown() throws Exception {
		QCInterface.getInstance().uninit();
		stream.socket.close();
		portal.close();
	}

	/**
	 * Passes the game package and mode as extras; setup drives the activity through create, start
	 * and resume.
	 */
	private ActivityController<PlayActivity> open(int mode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
				.putExtra("packageName", "com.example.game").putExtra("mode", mode);
		return Robolectric.buildActivity(PlayActivity.class, intent).setup();
	}

	/**
	 * Puts session "s1" at the stream server's loopback port straight into DataCenter, with no
	 * portal round trip; the status is 1 and the stream type 0.
	 */
	private void sessionOnTheStreamServer() {
		DataCenter.getInstance().setData("s1", "127.0.0.1", stream.socket.getLocalPort(), 1, 0);
	}

	/**
	 * Depth-first search for a Button whose text matches exactly; it returns null when none is
	 * found, which lets the waits poll for buttons added later.
	 */
	private static Button button(View v, String text) {
		if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
			return (Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = button(((ViewGroup) v).getChildAt(i), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void startPlaysTheStreamWithKeysSizeAndRotation() throws Exception {
		// The start answer points at the stream server's actual port, so the player connects to
		// it.
		portal.answers.put("/0/app/start", "{\"session_id\":\"s7\",\"streamer_addr\":\"127.0.0.1\",\"stream_port\":"
				+ stream.socket.getLocalPort() + ",\"session_status\":1,\"stream_type\":0}");
		// Two packets are queued for the client: a config packet built from a 720p SPS, and a key
		// frame. The decoded size is then logged under the tag "showps".
		stream.videoPackets.add(TestKit.config(TestKit.SPS_720));
		stream.videoPackets.add(TestKit.KEY_FRAME);
		PlayActivity activity = open(0).get();

		RecordedRequest start = portal.request("/0/app/start");
		String body = start.getBody().readUtf8();
		// Unlike the login, the start checksum is the MD5 of the secret followed by the body, and
		// the query key is "checksum".
		assertEquals("/0/app/start?checksum=" + MD5Util.md5str("YOUR_CHECKSUM_SECRET" + body), start.getPath());
		JSONObject params = new JSONObject(body);
		assertEquals("com.example.game", params.getString("package"));
		assertEquals("130", params.getJSONObject("plugin").getJSONObject("params").getString("ORDER_ID_KEY"));
		// Start asks for High; the attach later in this class asks for Fluent.
		assertEquals("QCIDefinition_High", params.getString("definition"));
		assertEquals("c9", params.getString("client_id"));

		// The first line the server receives is the handshake, naming the play mode and the
		// session from the start answer.
		assertEquals("hello Play s7", stream.next());
		View root = activity.getWindow().getDecorView();
		TestKit.until("loading buttons", () -> button(root, "menu") != null);
		TestKit.until("rotation", () -> activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		boolean sized = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("showps")) {
			// The size must appear as "1280*720" at the end of at least one log line.
			sized |= item.msg.endsWith("1280*720");
		}
		assertTrue(sized);
		button(root, "home").performClick();
		// Home arrives as key code 3 and menu as 82.
		assertEquals("key 3", stream.next());
		button(root, "menu").performClick();
		assertEquals("key 82", stream.next());
		assertTrue(!activity.isFinishing());
		// a lost stream reaches onDisconnect, which detaches the session
		stream.clients.get(0).close();
		JSONObject detach = new JSONObject(portal.request("/0/app/detach").getBody().readUtf8());
		assertEquals("s7", detach.getString("session_id"));
	}

	@Test
	public void startFailureToastsAndFinishes() {
		// An answer that is not JSON makes the start fail as an HTTP request error. The second
		// case, a JSON refusal with code 1004, is mapped to QCIErr_NO_IDLE_DEVICE, and its msg
		// becomes the start of the toast.
		portal.answers.put("/0/app/start", "HTTP 500");
		PlayActivity activity = open(0).get();
		TestKit.until("finish", activity::isFinishing);
		TestKit.until("toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("errorCode:QCIErr_START_HTTP_REQUEST_ERROR"));

		portal.answers.put("/0/app/start", "{\"code\":1004,\"msg\":\"no device\"}");
		PlayActivity refused = open(0).get();
		TestKit.until("finish", refused::isFinishing);
		assertEquals("no device errorCode:QCIErr_NO_IDLE_DEVICE", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closeDetachAndAttachPostTheCurrentSession() throws Exception {
		// One answer for the "/0/app/" paths serves the close, detach and attach requests with
		// success.
		portal.answers.put("/0/app/", "{\"code\":0}");
		sessionOnTheStreamServer();
		// The close mode finishes the activity at once, without waiting for the answer.
		assertTrue(open(1).get().isFinishing());
		JSONObject close = new JSONObject(portal.request("/0/app/close").getBody().readUtf8());
		assertEquals("s1", close.getString("session_id"));
		// the close answer ends the session; the next one is set only after it
		TestKit.until("close answer", () -> DataCenter.getInstance().session_id == null);

		sessionOnTheStreamServer();
		ActivityController<PlayActivity> detached = open(2);
		assertTrue(detached.get().isFinishing());
		// Pausing and stopping the detached activity is what the final close count checks.
		detached.pause().stop();
		JSONObject detach = new JSONObject(portal.request("/0/app/detach").getBody().readUtf8());
		assertEquals("s1", detach.getString("session_id"));
		// PlayActivity asks the portal to keep the session for 10000 ms.
		assertEquals(10000, detach.getInt("timeout"));

		// The session is set again, so the attach starts from a known id and port.
		sessionOnTheStreamServer();
		PlayActivity attached = open(3).get();
		JSONObject attach = new JSONObject(portal.request("/0/app/attach").getBody().readUtf8());
		assertEquals("s1", attach.getString("session_id"));
		assertEquals("c9", attach.getString("client_id"));
		assertEquals("QCIDefinition_Fluent", attach.getString("definition"));
		// The attach answer carries no address, so the stream reuses the session set above.
		assertEquals("hello Play s1", stream.next());
		TestKit.until("loading buttons", () -> button(attached.getWindow().getDecorView(), "back") != null);
		// the detached session stays: the stop after the detach closes nothing
		int closes = 0;
		for (RecordedRequest r : portal.requests) {
			// Only the close in mode 1 may appear among all the recorded requests.
			closes += r.getPath().startsWith("/0/app/close") ? 1 : 0;
		}
		assertEquals(1, closes);
	}

	@Test
	public void speedTestMeasuresOverAStreamConnectionUntilClosed() throws Exception {
		sessionOnTheStreamServer();
		// Mode 5 opens the speed-test connection, and the handshake names SpeedTest and the
		// current session.
		ActivityController<PlayActivity> test = open(5);
		assertEquals("hello SpeedTest s1", stream.next());
		// The rate becomes positive once bytes from the server have been counted.
		TestKit.until("bytes", () -> GarreTix_Http.getInstance().getRateForTestSpeed() > 0);
		open(6);
		// Mode 6 stops the measurement, so the rate is 0 again and the server records the
		// connection as closed.
		assertEquals(0, GarreTix_Http.getInstance().getRateForTestSpeed());
		assertEquals("closed", stream.next());
		// the figures are polled each second until the measuring screen is gone
		LongSupplier polls = () -> ShadowLog.getLogsForTag("jason").stream().filter(l -> l.msg.startsWith("rtt = ")).count();
		TestKit.until("a poll", () -> polls.getAsLong() > 0);
		test.pause().stop().destroy();
		long before = polls.getAsLong();
		// 1500 ms is longer than one poll period, so a poll still running after destroy would add
		// a line.
		Thread.sleep(1500);
		assertEquals(before, polls.getAsLong());
	}
}
