// Stand-in for the QR scanner screen of the lib_zxing library (camera scan). Here the code is typed in:
// "确定" returns RESULT_OK with result_type 1 and result_string = the text (result_type 2 when empty),
// back returns RESULT_CANCELED, as the library's callers read them.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText code = new EditText(this);
        code.setHint("二维码内容");
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString();
                Intent data = new Intent();
                data.putExtra("result_type", text.isEmpty() ? 2 : 1);
                data.putExtra("result_string", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(code);
        root.addView(ok);
        setContentView(root);
    }
}
