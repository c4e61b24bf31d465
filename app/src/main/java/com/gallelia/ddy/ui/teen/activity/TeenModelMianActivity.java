/*
 * Shows the page for when teen mode is on as one plain TextView under the teen-mode title; the
 * static starter opens it from a Context with no extras.
 */
package com.gallelia.ddy.ui.teen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyjh.ddyun.R;

/**
 * Description : 青少年模式已开启时的主页面 <br>
 */
public class TeenModelMianActivity extends Activity {

    public static void toTeenModelMianActivity(Context context) {
        context.startActivity(new Intent(context, TeenModelMianActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.teen_model_title);
        TextView text = new TextView(this);
        text.setText(R.string.teen_model_on);
        // The code-built TextView replaces any layout, so the screen holds only this text.
        setContentView(text);
    }
}
