/*
 * Builds and shows an alert announcing a new version, with the version name in the title and the
 * update notes as the message. Cancel just closes it, and the update button opens the download
 * address in whatever app handles it.
 */
package com.gallelia.ddy.ui.update.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.bean.UpdateInfo;

/**
 * Description : 新版本提示弹框，“立即更新”打开下载地址 <br>
 */
public class VersionUpdateDialog {

    public static void showDialog(final Context context, final UpdateInfo info) {
        // The title comes from the update_title format string filled with VersionName; a null
        // listener on the negative button means the dialog only dismisses.
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.update_title, info.VersionName))
                .setMessage(info.Content)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.update_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_VIEW with the parsed DownloadUrl lets the system pick the
                        // handler, typically a browser.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.DownloadUrl)));
                    }
                })
                .show();
    }
}
