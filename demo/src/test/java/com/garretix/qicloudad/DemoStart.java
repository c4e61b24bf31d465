/*
 * Starts a loopback portal and gives the host a device id. It then launches MainActivity, waits
 * for the SDK login to store a client id, prints every visible text view, renders the decor view
 * into a 720x1280 bitmap and saves it as a PNG. Finally it uninits the SDK and closes the portal.
 */
package com.garretix.qicloudad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import garvalix.QCInterface;
import garvalix.TestKit;

import com.garretix.sdk.common.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start run of the demo (not a test): its launcher activity under Robolectric against a portal on
 * loopback; prints what the screen shows and writes it to <build folder>/demo-start.png.
 * mvn -B -q test -pl demo -Dtest=DemoStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {

	@Test
	public void start() throws Exception {
		// Created before the activity, so the launch's login has a portal to reach.
		TestKit.Portal portal = new TestKit.Portal();
		// the host's device id, which Robolectric leaves unset
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "demo-device");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Login answers arrive on another thread, so the test polls DataCenter until a client id
		// appears.
		TestKit.until("SDK init", () -> DataCenter.getInstance().getClientId() != null);
		System.out.println("SDK registered at " + System.getProperty(QCInterface.PORTAL_SETTING)
				+ ": client id " + DataCenter.getInstance().getClientId());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		// Measure and layout use exact sizes equal to the bitmap's, so the drawing fills it.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Written to demo.build.dir when that property is set, otherwise to "target" relative to
		// the working directory.
		File png = new File(System.getProperty("demo.build.dir", "target"), "demo-start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to " + png.getAbsolutePath());
		// The SDK state is cleared before the portal closes, so the shared singleton starts empty
		// in any later run.
		QCInterface.getInstance().uninit();
		portal.close();
	}

	private static void print(View v, String indent) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Each level of nesting adds two spaces of indent to the printed line.
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
