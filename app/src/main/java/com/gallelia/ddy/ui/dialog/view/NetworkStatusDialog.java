/*
 * Builds and shows a new alert on each call, carrying a fixed mobile-data warning. The cancel
 * button only closes it.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;

/**
 * Warning before a request over a network that is not Wi-Fi; only "继续" calls back.
 */
public class NetworkStatusDialog {

    public static void showDialog(Context context, final INetWorkCallBack callBack) {
        new AlertDialog.Builder(context)
                .setMessage("当前不是Wi-Fi网络，继续将使用移动数据流量")
                .setNegativeButton("取消", null)
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null callback is allowed. The alert then simply closes on the continue
                        // button, since the builder's buttons dismiss the dialog after their
                        // listener runs.
                        if (callBack != null) {
                            callBack.callback();
                        }
                    }
                })
                .show();
    }
}
