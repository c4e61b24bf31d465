/*
 * Asks a logged-in user who has no phone number, at most once per calendar day, whether to bind
 * one, and opens a plain screen for it. The static check reads the current user from LoginManager
 * and the last ask date from shared preferences under phone_bind_ask_date. Today's date is saved
 * before the dialog appears, so cancelling still counts as that day's ask.
 */
package com.gallelia.ddy.ui.my.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 绑定手机页面；已登录但未绑定手机的用户每天被询问一次 <br>
 */
public class PhoneBindActivity extends Activity {

    public static void tryToAskBindPhoneDialog(final Activity activity, final Context context) {
        UserInfo info = LoginManager.getInstance().getInfo();
        // This is a yyyy-MM-dd string in the device's default time zone. A second call on the same
        // local day matches the stored string and returns early; on the next day the string
        // differs and the user is asked again.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Returns early if the activity is finishing, so no dialog is attached to a closing
        // activity. Also returns if no user is logged in or a phone is already set.
        if (activity.isFinishing() || info == null || !TextUtils.isEmpty(info.Phone)
                || today.equals(SharepreferenceUtils.getSharedPreferencesToString("phone_bind_ask_date", ""))) {
            return;
        }
        SharepreferenceUtils.setSharedPreferencesToString("phone_bind_ask_date", today);
        new AlertDialog.Builder(activity)
                .setMessage(R.string.phone_bind_ask)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.phone_bind_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the page through the passed context, not the activity, so the
                        // caller chooses which context launches it.
                        context.startActivity(new Intent(context, PhoneBindActivity.class));
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.phone_bind_title);
        TextView text = new TextView(this);
        text.setText(R.string.phone_bind_ask);
        setContentView(text);
    }
}
