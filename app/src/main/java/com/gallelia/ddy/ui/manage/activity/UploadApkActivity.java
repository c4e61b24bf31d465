/*
 * Shows one line of text built from three intent extras: the open count, the originating tab index
 * and the device host of the SDK bean. The static launcher writes the extras and onCreate reads
 * them back under the same keys, so both places must keep those keys matched.
 */
package com.gallelia.ddy.ui.manage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyjh.ddy.media.beaninner.MWYSdkBean;
import com.cyjh.ddyun.R;

/**
 * Description : 上传应用页面，显示打开次数、来源标签页和目标设备 <br>
 */
public class UploadApkActivity extends Activity {

    public static void toUploadApkActivity(Context context, int times, MWYSdkBean sdkBean, int tabIndex) {
        Intent intent = new Intent(context, UploadApkActivity.class);
        intent.putExtra("times", times);
        intent.putExtra("tabIndex", tabIndex);
        // A null bean stores an empty string, so the text shows an empty host rather than failing.
        intent.putExtra("deviceHost", sdkBean == null ? "" : sdkBean.DeviceHost);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.upload_apk_title);
        Intent intent = getIntent();
        TextView text = new TextView(this);
        // Missing int extras fall back to 0 here.
        text.setText(getString(R.string.upload_apk_info, intent.getIntExtra("times", 0),
                intent.getIntExtra("tabIndex", 0), intent.getStringExtra("deviceHost")));
        setContentView(text);
    }
}
