/*
 * Keeps the preset answer from the API server in one shared instance and builds page addresses
 * from it. requestPreset() sends the request, and a good answer replaces the stored preset. Until
 * one arrives the getters return null, or the given address as it stands. page() turns a relative
 * address into an absolute one by putting WebHost in front, and the URL builders then add the
 * order and user as query parameters.
 */
package com.gallelia.ddy.ui.welcome.model;

import android.net.Uri;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.welcome.bean.PresetInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 预置信息: holds the API server's preset answer; its page addresses build on it.
 */
public class PresetManger {

    /**
     * Created lazily by getInstance() and kept for the life of the process.
     */
    private static PresetManger sInstance;

    /**
     * Stays null until the first answer with code 1 and non-null data; a later failure never
     * clears it.
     */
    private PresetInfo mPresetInfo;

    /**
     * The method is synchronized, so two threads asking first both get the same instance.
     */
    public static synchronized PresetManger getInstance() {
        if (sInstance == null) {
            sInstance = new PresetManger();
        }
        return sInstance;
    }

    public void requestPreset() {
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<PresetInfo>>() {
        });
        helper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<PresetInfo> result = (BaseResultWrapper<PresetInfo>) obj;
                // Only a code 1 answer with data is stored. Any other answer leaves the earlier
                // preset, or null, in place.
                if (result != null && result.code == 1 && result.data != null) {
                    mPresetInfo = result.data;
                }
            }

            // Errors are dropped, so the getters keep working off the previous preset, if any.
            @Override
            public void uiDataError(Exception e) {
            }
        });
        helper.sendPostRequest(new HttpConstants().PRESET_INFO, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }

    /**
     * Null both before a preset arrives and when the preset has no preset-app list.
     */
    public List<PresetAppsInfo> getChannelPresetApps() {
        return mPresetInfo == null ? null : mPresetInfo.ChannelPresetApps;
    }

    /**
     * 购买增值服务页: the buy page with the order and the user.
     */
    public String getExtendUrl(long orderID, String buyUrl) {
        // This works even with no preset, because page() then returns buyUrl unchanged. For
        // example, with WebHost "H", buyUrl "/buy" and order 5, the result is
        // "H/buy?OrderId=5&UCID=…", with the values encoded by the Uri builder.
        return Uri.parse(page(buyUrl)).buildUpon()
                .appendQueryParameter("OrderId", String.valueOf(orderID))
                .appendQueryParameter("UCID", LoginManager.getInstance().getCUID())
                .build().toString();
    }

    public String getExtendHelp() {
        return mPresetInfo == null ? null : page(mPresetInfo.ExtendHelpUrl);
    }

    public String getExtendFind() {
        return mPresetInfo == null ? null : page(mPresetInfo.ExtendFindUrl);
    }

    /**
     * 需要登录的网页: opened through the preset transfer page, which gets the user and the page.
     */
    public String getExecuteUrl(String url) {
        // With no preset or no transfer page, the target is returned bare and is not wrapped.
        if (mPresetInfo == null || mPresetInfo.ExecuteUrl == null) {
            return url;
        }
        // The target address goes in as the encoded "url" parameter, next to the user's UCID, on
        // the transfer page.
        return Uri.parse(page(mPresetInfo.ExecuteUrl)).buildUpon()
                .appendQueryParameter("UCID", LoginManager.getInstance().getCUID())
                .appendQueryParameter("url", url)
                .build().toString();
    }

    /**
     * Null becomes the empty string, so a missing address with a WebHost set gives WebHost alone.
     */
    private String page(String url) {
        if (url == null) {
            url = "";
        }
        // Absolute http or https addresses pass unchanged, and so does anything when WebHost is
        // unknown. Otherwise WebHost is joined by plain concatenation with no slash added, so "H"
        // plus "p" gives "Hp".
        if (url.startsWith("http://") || url.startsWith("https://") || mPresetInfo == null || mPresetInfo.WebHost == null) {
            return url;
        }
        return mPresetInfo.WebHost + url;
    }
}
