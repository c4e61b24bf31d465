package com.gallelia.ddy.ui.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.my.event.MyEvent;

import de.greenrobot.event.EventBus;

/**
 * Stand-in for the app's sign-in screen: the QQ/WeChat/phone sign-in services are not part of this
 * build. The user types a user id; the API server's user info for it logs the user in
 * (LoginSuccessEvent) and the screen closes.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText mEdtUcid;

    public static void toLoginActivity(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEdtUcid = findViewById(R.id.login_edt_ucid);
        findViewById(R.id.login_btn).setOnClickListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View view) {
        String ucid = mEdtUcid.getText().toString().trim();
        if (TextUtils.isEmpty(ucid)) {
            ToastUtils.showLong(getString(R.string.login_ucid_empty));
            return;
        }
        new LoginActivityModel(this).requestUserInfoToSer(ucid);
    }

    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
