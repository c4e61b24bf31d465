/*
 * Sends the request for one page of the user's messages and passes the answer or error to the
 * caller's listener through a guard. Once destory() sets the one-way flag, the guard drops every
 * later callback, including answers of requests already sent. An exception while sending goes to
 * the same error path.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.ysj.bean.request.MessageRequestInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;
import com.google.gson.reflect.TypeToken;

/**
 * Asks the API server for one page of the user's messages. Answer: BaseResultWrapper<MessageResponeInfo>.
 * After destory() the answers of requests still under way are dropped.
 */
public class MessageAcitvityModel {

    /**
     * Set once by destory() and never cleared, so a destroyed model stays silent for good.
     */
    private boolean destroyed;

    public void loadToSer(final IUIDataListener listener, MessageRequestInfo requestInfo) {
        // Every callback goes through this wrapper, so the destroyed check happens when the answer
        // arrives, not when the request is sent.
        IUIDataListener guard = new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                if (!destroyed) {
                    listener.uiDataSuccess(obj);
                }
            }

            @Override
            public void uiDataError(Exception e) {
                if (!destroyed) {
                    listener.uiDataError(e);
                }
            }
        };
        try {
            ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<MessageResponeInfo>>(){});
            helper.UpdateUIDataListener(guard);
            helper.sendPostRequest(new HttpConstants().MESSAGE_LIST, new BaseHttpRequest().toMapPrames(requestInfo), MyValues.getInstance().getPostTimeOut());
        } catch (Exception e) {
            // Setup failures reach the listener synchronously as uiDataError, unless the model is
            // already destroyed.
            guard.uiDataError(e);
        }
    }

    public void destory() {
        destroyed = true;
    }
}
