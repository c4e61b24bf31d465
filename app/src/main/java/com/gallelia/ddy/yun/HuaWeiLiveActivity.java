/*
 * Shows which cloud phone device is connected. toHuaWeiLiveActivity puts the bean's DeviceHost
 * into the "deviceHost" extra. onCreate reads that extra back into a single TextView built in
 * code, under the live title.
 */
package com.gallelia.ddy.yun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyjh.ddy.media.beaninner.MWYSdkBean;
import com.cyjh.ddyun.R;

/**
 * Description : 云手机直播页面，显示所连设备 <br>
 */
public class HuaWeiLiveActivity extends Activity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context. sdkBean
     * must not be null, since its DeviceHost is read directly.
     */
    public static void toHuaWeiLiveActivity(Context context, MWYSdkBean sdkBean) {
        Intent intent = new Intent(context, HuaWeiLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("deviceHost", sdkBean.DeviceHost);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.live_title);
        TextView text = new TextView(this);
        text.setText(getString(R.string.live_device, getIntent().getStringExtra("deviceHost")));
        setContentView(text);
    }
}
