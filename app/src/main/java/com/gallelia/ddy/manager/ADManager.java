/*
 * Fetches the ad settings from the API server and keeps them in memory for the home screen.
 * requestAd posts the current user id to AD_INFO. An answer with code 1 and data replaces the held
 * AdInfo and stores its popup switch in "share_name_file". Any other answer, and any error, leaves
 * the previous state as it was. Until a successful answer arrives, the getters return null.
 */
package com.gallelia.ddy.manager;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.bean.AdInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.google.gson.reflect.TypeToken;
import com.zennovik.commlib.utils.MySharepreferenceUtil;

import java.util.List;

/**
 * 广告: holds the API server's ad answer; its switch goes to "SHARE_FILE_NAME_FOR_ADVERT".
 */
public class ADManager {

    private static ADManager sInstance;

    /**
     * Null until the first successful answer; each later successful answer replaces it.
     */
    private AdInfo mAdInfo;

    public static synchronized ADManager getInstance() {
        if (sInstance == null) {
            sInstance = new ADManager();
        }
        return sInstance;
    }

    public void requestAd() {
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<AdInfo>>() {
        });
        helper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<AdInfo> result = (BaseResultWrapper<AdInfo>) obj;
                if (result != null && result.code == 1 && result.data != null) {
                    mAdInfo = result.data;
                    MySharepreferenceUtil.putSharePreBoolean(BaseApplication.getInstance(), "share_name_file",
                            "SHARE_FILE_NAME_FOR_ADVERT", result.data.IsShowIndexAd);
                }
            }

            @Override
            public void uiDataError(Exception e) {
            }
        });
        helper.sendPostRequest(new HttpConstants().AD_INFO, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }

    public List<AdBaseInfo> getIndextAd() {
        // Null means no answer yet; an answer without the list also gives null.
        return mAdInfo == null ? null : mAdInfo.IndextAd;
    }

    public List<AdBaseInfo> getIndextRightAd() {
        return mAdInfo == null ? null : mAdInfo.IndextRightAd;
    }
}
