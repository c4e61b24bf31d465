/*
 * Issues three POST requests that send only the base request fields: the desktop folder layout,
 * the desktop shortcut apps, and a version update check. Each method builds a fresh
 * ActivityHttpHelper typed by a TypeToken, attaches the caller's listener, and posts to its own
 * HttpConstants endpoint with the shared timeout. The methods share no state, so they can be
 * called in any order.
 */
package com.gallelia.ddy.ui.my.model;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.my.bean.response.ResponseAppsFolders;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 设置相关请求: 文件夹结构, 快捷应用, 版本检测
 */
public class SettingActivityModel {

    public void appsFolders(IUIDataListener listener) {
        // The TypeToken nests a List, so the payload is parsed as an array of folders rather than
        // a single object.
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<List<ResponseAppsFolders>>>() {
        });
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().APPS_FOLDERS, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }

    public void appsShortcut(IUIDataListener listener) {
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<List<ResponeAppsShortcut>>>() {
        });
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().APPS_SHORTCUT, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }

    public void versionUpdateCheck(IUIDataListener listener) {
        // Parses into one UpdateInfo, the same type the home view's version update dialog takes.
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<UpdateInfo>>() {
        });
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().VERSION_UPDATE, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }
}
