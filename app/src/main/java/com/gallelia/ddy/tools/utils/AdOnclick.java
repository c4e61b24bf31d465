package com.gallelia.ddy.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.cyjh.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.ui.main.MainActivity;

/**
 * Acts on an ad's jump: the commands are those of the push messages (MainActivity.processPushOpen):
 * "NL" opens the parameter url in the web page, "ACTIVITY" starts the activity class it names,
 * "TAB" shows that tab of the main screen. Other commands do nothing.
 */
public class AdOnclick {

    public void adonClick(Context context, AdBaseInfo info, int type) {
        if (info == null || TextUtils.isEmpty(info.JumpCommand) || TextUtils.isEmpty(info.JumpParameter)) {
            return;
        }
        switch (info.JumpCommand) {
            case "NL":
                WXPayEntryActivity.toWXPayEntryActivity(context, info.JumpParameter, info.Title, 0);
                break;
            case "ACTIVITY":
                ActivityUtils.startActivity(AppUtils.getAppPackageName(), info.JumpParameter);
                break;
            case "TAB":
                try {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("tableat", Integer.parseInt(info.JumpParameter));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                } catch (NumberFormatException e) {
                    CLog.e(AdOnclick.class.getSimpleName(), "bad tab " + info.JumpParameter);
                }
                break;
            default:
                break;
        }
    }
}
