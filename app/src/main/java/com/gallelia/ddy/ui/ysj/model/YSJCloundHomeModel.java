/*
 * Sends the order-detail request for one order id and passes the answer, parsed as
 * BaseResultWrapper<OrderInfoRespone>, straight to the caller's listener.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.google.gson.reflect.TypeToken;

/**
 * 云手机首页: 订单详情
 */
public class YSJCloundHomeModel {

    /**
     * Extends BaseRequestValueInfo, so the request map carries the base fields plus OrderId.
     */
    public static class OrderDetailRequest extends BaseRequestValueInfo {
        public long OrderId;
    }

    public void sendOrderDetialRequest(IUIDataListener listener, long orderId) {
        OrderDetailRequest request = new OrderDetailRequest();
        request.OrderId = orderId;
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<OrderInfoRespone>>() {
        });
        // The caller's listener is attached unwrapped, so this model gives no destroyed check of
        // its own.
        helper.UpdateUIDataListener(listener);
        helper.sendPostRequest(new HttpConstants().ORDER_DETAIL, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
    }
}
