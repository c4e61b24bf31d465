// Small working replacement of com.blankj:utilcode (only served built on androidx, which cannot
// sit beside the support library): only the members this app calls.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.gallelia.ddy.application.BaseApplication;

/** A long android.widget.Toast with the application context, shown on the main thread. */
public class ToastUtils {

    public static void showLong(final CharSequence text) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_LONG).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showLong(int resId) {
        showLong(BaseApplication.getInstance().getString(resId));
    }
}
