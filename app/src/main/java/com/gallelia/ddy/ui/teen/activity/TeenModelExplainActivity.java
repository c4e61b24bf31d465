/*
 * Shows the teen-mode explanation as one plain TextView under the teen-mode title. The static
 * starter opens it from any Context and puts the caller's type into the intent as the "type"
 * extra.
 */
package com.gallelia.ddy.ui.teen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyjh.ddyun.R;

/**
 * Description : 青少年模式说明页面 <br>
 */
public class TeenModelExplainActivity extends Activity {

    public static void toTeenModelExplainActivity(Context context, int type) {
        Intent intent = new Intent(context, TeenModelExplainActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.teen_model_title);
        TextView text = new TextView(this);
        text.setText(R.string.teen_model_explain);
        // The TextView built in code is the whole content view, so no layout resource is inflated.
        setContentView(text);
    }
}
