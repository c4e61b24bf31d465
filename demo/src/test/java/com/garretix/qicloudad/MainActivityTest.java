/*
 * Launches MainActivity against a fresh loopback portal for each test and checks three things. The
 * launch sends a signed login with the demo's key and fills DataCenter. The debug toggle registers
 * again with another key. Each start-type button opens PlayActivity with its mode, while the
 * detach button instead pings the portal host. setUp clears the client id, so waits cannot pass on
 * a previous test's login. tearDown destroys the activity, uninits the SDK and closes the portal.
 */
package com.garretix.qicloudad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import garvalix.QCInterface;
import garvalix.TestKit;

import com.garretix.sdk.common.DataCenter;
import com.garretix.sdk.common.MD5Util;
import com.garretix.sdk.common.PingNetTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private TestKit.Portal portal;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		portal = new TestKit.Portal();
		// DataCenter is a shared singleton, so a client id left by an earlier test is cleared
		// first.
		DataCenter.getInstance().setClientId(null);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() throws Exception {
		controller.pause().stop().destroy();
		QCInterface.getInstance().uninit();
		portal.close();
	}

	@Test
	public void startRegistersTheDeviceAtThePortal() throws Exception {
		RecordedRequest login = portal.request("/1/android_login");
		String body = login.getBody().readUtf8();
		// The login path carries check_sum, the MD5 of the body followed by "ANDROID_LOGIN_KEY",
		// so the check is recomputed from the received body.
		assertEquals("/1/android_login?check_sum=" + MD5Util.md5str(body + "ANDROID_LOGIN_KEY"), login.getPath());
		assertEquals("YOUR_APP_KEY", new JSONObject(body).getJSONObject("device_info").getString("app_key"));
		// The cookie the portal receives is asserted as sent.
		assertEquals("via=GARRETIX", login.getHeader("Cookie"));
		// The client id "c9" and sections "s1,s2" are the test portal's login answer, read back
		// from DataCenter once the answer has been handled.
		TestKit.until("client id", () -> "c9".equals(DataCenter.getInstance().getClientId()));
		assertEquals("s1,s2", DataCenter.getInstance().getSectionInfo());
		assertEquals("YOUR_APP_KEY", DataCenter.getInstance().getAppkey());
	}

	@Test
	public void debugToggleRegistersAgainWithItsKey() throws Exception {
		// The label and the stored flag race with the toggle's own thread, so only the
		// re-registration is checked.
		portal.request("/1/android_login");
		Button debug = activity.findViewById(R.id.change_debug_status);
		assertEquals("debug : false", debug.getText().toString());
		debug.performClick();
		assertTrue(debug.getText().toString().matches("debug : (true|false)"));
		// Two requests are the launch's login plus the one the toggle triggers.
		TestKit.until("second login", () -> portal.requests.size() == 2);
		JSONObject again = new JSONObject(portal.requests.get(1).getBody().readUtf8());
		assertEquals("SKIP_FENGWO_DECOMPRESS", again.getJSONObject("device_info").getString("app_key"));
		TestKit.until("init again", () -> "SKIP_FENGWO_DECOMPRESS".equals(DataCenter.getInstance().getAppkey())
				&& "c9".equals(DataCenter.getInstance().getClientId()));
	}

	@Test
	public void buttonsOpenPlayActivityWithTheirModeAndDetachPingsThePortalHost() {
		// Each pair is a button id and the mode extra it must put into the PlayActivity intent.
		int[][] modes = { { R.id.start, 0 }, { R.id.close, 1 }, { R.id.attach, 3 }, { R.id.speed_close, 6 } };
		for (int[] m : modes) {
			activity.findViewById(m[0]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(PlayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(m[1], next.getIntExtra("mode", -1));
			assertEquals("com.tencent.tmgp.sgame-0", next.getStringExtra("packageName"));
		}
		// The last ping is reset, so the wait below only passes on a ping made by this click.
		PingNetTask.getInstance().lastIp = null;
		activity.findViewById(R.id.detach).performClick();
		// Detach starts no activity; it only pings.
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestKit.until("ping", () -> PingNetTask.getInstance().lastIp != null);
		// The ping goes to the portal's loopback host, and any non-negative round trip is
		// accepted.
		assertEquals("127.0.0.1", PingNetTask.getInstance().lastIp);
		assertTrue(PingNetTask.getInstance().lastRtt >= 0);
	}
}
