/*
 * Keeps at most one loading dialog in a static field. showDialog first dismisses the current one,
 * builds a spinner-and-text layout in code, and then shows the new dialog. dismissDialog closes
 * the dialog and forgets it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyjh.ddyun.R;

/**
 * The one small loading dialog (a spinner and a message); a new one replaces the one shown.
 */
public class CommSmallLoadingDialog {

    private static Dialog sDialog;

    public static void showDialog(Context context, String msg) {
        showDialog(context, msg, true);
    }

    public static void showDialog(Context context, String msg, boolean cancelable) {
        dismissDialog();
        LinearLayout layout = new LinearLayout(context);
        // Converts 16 dp to pixels; at density 2.0 that is 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        // Colours are ARGB: 0xCC alpha is 204/255, about 80% opaque black behind the white text.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(0xFFFFFFFF);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context, R.style.NoTitleDialog);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // A touch outside never closes it; the back key does so only when cancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        sDialog = dialog;
        dialog.show();
    }

    public static void dismissDialog() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (Exception ignored) {
                // the activity of the dialog is gone already
            }
            // Cleared even when dismiss throws, so a dialog whose activity is gone is not kept.
            sDialog = null;
        }
    }
}
