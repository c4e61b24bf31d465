/*
 * Shows a bulletin's title and content in an alert dialog. Its one OK button only closes it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.AlertDialog;
import android.content.Context;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;

/**
 * Description : 公告弹框 <br>
 */
public class BulletinDialog {

    public static void showDialog(Context context, BulletinInfo info) {
        // A null info throws before any dialog is built.
        new AlertDialog.Builder(context)
                .setTitle(info.Title)
                .setMessage(info.Content)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
