// Small working replacement of com.blankj:utilcode (only served built on androidx, which cannot
// sit beside the support library): only the members this app calls.
package com.blankj.utilcode.util;

import com.gallelia.ddy.application.BaseApplication;

public class AppUtils {

    public static String getAppPackageName() {
        return BaseApplication.getInstance().getPackageName();
    }
}
