/*
 * Posts the current user's id and an order id to the extension service list endpoint. The listener
 * passed in then receives either the parsed answer or the error.
 */
package com.gallelia.ddy.ui.extend.model;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Asks the API server for the extension services of an order (0 = no order).
 * Answer: BaseResultWrapper<List<ExtendInfo>>.
 */
public class ExtendViewModel
{
    /**
     * Its public fields are what toMapPrames receives to build the posted parameters.
     */
    public static class ExtendInfoRequest
    {
        public String UCID;
        public long OrderId;
    }

    public void requestExtendInfo(IUIDataListener listener, long orderID)
    {
        ExtendInfoRequest request = new ExtendInfoRequest();
        // getCUID falls back to the saved id when no user info is loaded, and to the empty default
        // when none is saved.
        request.UCID = LoginManager.getInstance().getCUID();
        request.OrderId = orderID;
        try
        {
            // The anonymous TypeToken subclass keeps the full generic type, so the answer can be
            // parsed into a list of ExtendInfo.
            ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<List<ExtendInfo>>>(){});
            helper.UpdateUIDataListener(listener);
            helper.sendPostRequest(new HttpConstants().EXTEND_SERVICE_LIST, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e)
        {
            listener.uiDataError(e);
        }
    }
}
