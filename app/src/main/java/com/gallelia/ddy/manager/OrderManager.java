/*
 * Holds the order being started and drives the start request. starOrderAskLock records the order
 * and posts its id to ORDER_STATUS_ALTER. On success it hands the answer and the shortcut
 * parameter to AfterStartOrderMananger. On failure it shows the server's message or a fallback
 * toast, and a 401 answer while logged in logs the user out. The logout posts a LogoutEvent that
 * asks for the login screen. init clears the held order.
 */
package com.gallelia.ddy.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.ysj.bean.request.OrderStatuAlterRequest;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

/**
 * 订单管理: the order being used, and starting an order.
 */
public class OrderManager {

    /**
     * 登录失效
     */
    public static final int CODE_LOGIN_INVALID = 401;

    private static OrderManager sInstance;

    /**
     * Set at the start of each start request, before the answer arrives, and cleared only by init.
     */
    public OrderInfoRespone orderInfos;

    public int GroupId;

    private Activity mActivity;

    public static synchronized OrderManager getInstance() {
        if (sInstance == null) {
            sInstance = new OrderManager();
        }
        return sInstance;
    }

    public void init() {
        orderInfos = null;
    }

    public void setmActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * Starts the order: posts its status change, and hands the answer with the shortcut
     * parameter to AfterStartOrderMananger.
     */
    public void starOrderAskLock(final OrderInfoRespone info, int i, final Context context, final ShortCutParam shortCutParam) {
        // Stored before the request is sent, so it holds this order even when the start then
        // fails.
        orderInfos = info;
        OrderStatuAlterRequest request = new OrderStatuAlterRequest();
        request.OrderId = (int) info.OrderId;
        ActivityHttpHelper helper = new ActivityHttpHelper(new TypeToken<BaseResultWrapper<DdyOrderStatusAlterRespone>>() {
        });
        helper.UpdateUIDataListener(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<DdyOrderStatusAlterRespone> result = (BaseResultWrapper<DdyOrderStatusAlterRespone>) obj;
                if (result != null && result.code == 1 && result.data != null) {
                    // An answer without a TCP host takes the host from the order info, so the next
                    // step gets the order's known host instead of an empty one.
                    if (TextUtils.isEmpty(result.data.DeviceTcpHost)) {
                        result.data.DeviceTcpHost = info.DeviceTcpHost;
                    }
                    // Only answers with code 1 and non-null data reach the after-start step.
                    AfterStartOrderMananger.getInstance().afterStartOrder(result.data, shortCutParam);
                } else {
                    // A null answer has no code to check for 401, so it gets only the fallback
                    // toast.
                    if (result != null) {
                        checkAndLogout(result.code);
                    }
                    // The server's own message is preferred. For example, code 0 with an empty msg
                    // shows the shortcut_run_order_error text instead.
                    ToastUtils.showLong(result != null && !TextUtils.isEmpty(result.msg) ? result.msg
                            : context.getString(R.string.shortcut_run_order_error));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                // Network or parse errors carry no server code, so they show the fallback toast
                // without any logout check.
                ToastUtils.showLong(context.getString(R.string.shortcut_run_order_error));
            }
        });
        helper.sendPostRequest(new HttpConstants().ORDER_STATUS_ALTER, new BaseHttpRequest().toMapPrames(request), MyValues.getInstance().getPostTimeOut());
    }

    /**
     * A "login invalid" answer logs the user out and asks for the login screen.
     */
    public void checkAndLogout(int code) {
        // Acts only while someone is logged in, so a second 401 arriving after logout neither logs
        // out again nor posts a second event.
        if (code == CODE_LOGIN_INVALID && LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().logout();
            MyEvent.LogoutEvent event = new MyEvent.LogoutEvent();
            event.isNeedJumpLoginUI = true;
            EventBus.getDefault().post(event);
        }
    }
}
