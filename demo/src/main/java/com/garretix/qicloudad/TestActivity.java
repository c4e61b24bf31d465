package com.garretix.qicloudad;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The demo's test screen (MainActivity opens it for the TEMP mode): a plain page with its title.
 */
public class TestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Test");
		setContentView(text);
	}
}
