/*
 * Sends three coupon POST requests, each through a new ActivityHttpHelper: the coupon activity for
 * a key, the card counts, and the unread coupons. Each method gives the helper the expected
 * response type through a Gson TypeToken, registers the caller's listener, then posts the request
 * converted to a parameter map with the shared post timeout. The methods return nothing, so
 * results reach the caller only through that listener.
 */
package com.gallelia.ddy.ui.my.model;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.my.bean.response.CouponCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.google.gson.reflect.TypeToken;

/**
 * 优惠券请求
 */
public class NoReadCouponModel {

    /**
     * Request body that adds one Key to the shared base request fields.
     */
    public static class CouponActivityRequest extends BaseRequestValueInfo {
        public String Key;
    }

    public void getCouponActivity(String key, IUIDataListener listener) {
        CouponActivityRequest request = new CouponActivityRequest();
        request.Key = key;
        // The anonymous TypeToken subclass keeps the full generic type at runtime, so the reply
        // can be parsed as BaseResultWrapper of NoReadCouponResponeInfo.
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>>() {
        });
        // The listener is registered before sending, so it is already in place when the reply
        // arrives.
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().COUPON_ACTIVITY, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
    }

    public void getCouponCount(IUIDataListener listener) {
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<CouponCardResponeInfo>>() {
        });
        helper.UpdateUIDataListener(listener);
        // A bare BaseRequestValueInfo sends only the common fields; this request takes no
        // arguments of its own.
        helper.sendPostRequest(new HttpConstants().COUPON_COUNT, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }

    public void getNoReadCoupon(IUIDataListener listener) {
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<NoReadCouponResponeInfo>>() {
        });
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().COUPON_NO_READ, new BaseHttpRequest().toMapPrames(new BaseRequestValueInfo()), MyValues.getInstance().getPostTimeOut());
    }
}
