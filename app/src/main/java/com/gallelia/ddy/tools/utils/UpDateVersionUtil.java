/*
 * Stores the version answer as JSON under "update_info". It reports a newer version when the
 * answer's VersionCode is above the installed one.
 */
package com.gallelia.ddy.tools.utils;

import android.content.Context;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.zennovik.httplib.JsonUtil;
import com.google.gson.Gson;

/**
 * Keeps the server's last version answer and compares it with the installed version.
 */
public class UpDateVersionUtil {

    public static void saveUpdateInfo(UpdateInfo updateInfo) {
        // A null answer stores "", which replaces any earlier answer.
        SharepreferenceUtils.setSharedPreferencesToString("update_info", updateInfo == null ? "" : new Gson().toJson(updateInfo));
    }

    public static boolean isNewVersion() {
        return isNewVersion(JsonUtil.parsData(SharepreferenceUtils.getSharedPreferencesToString("update_info", ""), UpdateInfo.class));
    }

    public static boolean isNewVersion(UpdateInfo updateInfo) {
        // For example, installed 12 and server 13 gives true; equal codes give false, as does a
        // missing answer.
        return updateInfo != null && updateInfo.VersionCode > versionCode();
    }

    private static int versionCode() {
        Context context = BaseApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
