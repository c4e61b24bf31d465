/*
 * Shows a borderless dialog whose only content is an ImageView of the given drawable. Tapping the
 * image dismisses it, and no instance is kept, so each call builds a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyjh.ddyun.R;

/**
 * Description : 设置引导弹框，展示引导图，点击关闭 <br>
 */
public class LockGuideDialog {

    public static void showDialog(Context context, int imageRes) {
        final Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
