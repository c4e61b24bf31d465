/*
 * Sends a user id to the user info endpoint and turns the answer into login state and events. On a
 * success answer the info goes to LoginManager, and the events posted depend on whether anyone was
 * logged in before the call. A refusal passes its code to OrderManager and toasts its message,
 * while a network error is only logged.
 */
package com.gallelia.ddy.ui.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

/**
 * 用户信息请求
 */
public class LoginActivityModel {

    private Context mContext;

    public LoginActivityModel(Context context) {
        mContext = context;
    }

    /**
     * Asks the API server for the user's info, stores it in LoginManager and posts
     * GetUserInfoSuccessEvent, then LoginSuccessEvent when it logs a logged-out app in, else
     * FefreshBulltin. A refusal shows the server's message.
     */
    public void requestUserInfoToSer(final String ucid) {
        BaseRequestValueInfo request = new BaseRequestValueInfo();
        request.UCID = ucid;
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<UserInfo>>() {
        });
        helper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<UserInfo> result = (BaseResultWrapper<UserInfo>) obj;
                // Only code 1 with data counts as success. Any other code with a result takes the
                // refusal branch, and a null result is ignored.
                if (result != null && result.code == 1 && result.data != null) {
                    if (result.data.UCID == null) {
                        // When the answer lacks an id the one that was sent is filled in, so
                        // setInfo can save it and getCUID keeps returning it.
                        result.data.UCID = ucid;
                    }
                    // Read before setInfo, because afterwards isLogin is true. This reading is
                    // what separates a fresh login from a refresh of an existing one.
                    boolean login = !LoginManager.getInstance().isLogin();
                    LoginManager.getInstance().setInfo(result.data);
                    // Posted for every success and before LoginSuccessEvent, so listeners of
                    // either event find the new info already stored in LoginManager.
                    EventBus.getDefault().post(new MyEvent.GetUserInfoSuccessEvent(result.data));
                    // For example, with nothing loaded, LoginSuccessEvent makes LoginActivity
                    // finish and makes MainActivity retry its coupon tip and dialogs. A call made
                    // while already logged in instead posts FefreshBulltin, which MainActivity
                    // uses to show a bulletin it has not shown yet.
                    if (login) {
                        MyEvent.LoginSuccessEvent event = new MyEvent.LoginSuccessEvent();
                        event.userInfo = result.data;
                        EventBus.getDefault().post(event);
                    } else {
                        // the bulletin comes with the user info
                        EventBus.getDefault().post(new MyEvent.FefreshBulltin());
                    }
                } else if (result != null) {
                    // The refusal code goes to OrderManager before the message. An empty msg shows
                    // no toast.
                    OrderManager.getInstance().checkAndLogout(result.code);
                    if (!TextUtils.isEmpty(result.msg)) {
                        ToastUtils.showLong(result.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // A failure is only logged and no event is posted, so a waiting LoginActivity
                // stays open.
                CLog.d(LoginActivityModel.class.getSimpleName(), "获取用户信息失败 " + e);
            }
        });
        helper.sendPostRequest(new HttpConstants().USER_INFO, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
    }
}
