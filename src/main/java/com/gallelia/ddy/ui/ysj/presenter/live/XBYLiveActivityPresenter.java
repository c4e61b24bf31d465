/*
 * Drives the live device-screen activity: start() fills the SDK error-name table, builds the
 * model, reads the OrderInfo from the activity intent, starts the screen-rotation check and
 * registers a connectivity receiver, and destory() undoes these steps. SDK callbacks
 * (startSDKSuccess, initSDKError, connectXBYError) send receipts to the server through the model
 * and pass UI work to mHander, keyed by message codes 3, 4, 6 and 8. Message 6 is an idle timeout
 * that screen-click events re-arm. iView is nulled on teardown, so later callbacks that check it
 * skip UI work. start() must run before any SDK callback, because those callbacks read orderInfo
 * and iModel.
 */
package com.gallelia.ddy.ui.ysj.presenter.live;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.base.util.DateUtil;
import com.base.util.NetworkUtils;
import com.base.util.ToastUtil;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.request.OrderReceiptRequestInfo;
import com.gallelia.ddy.manager.live.XBYCommandManager;
import com.gallelia.ddy.manager.live.XBYScreenCheckManager;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.tools.utils.Log2FileUtil;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.update.BroadcastReceiver;
import com.gallelia.ddy.ui.ysj.activity.XBYModel;
import com.gallelia.ddy.ui.ysj.bean.OrderInfo;
import com.gallelia.ddy.ui.ysj.contract.XBYLiveActivityConstract;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.model.live.XBYLiveActivityModel;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class XBYLiveActivityPresenter implements XBYLiveActivityConstract.IPresenter {

    /**
     * 错误回执只提交一次
     */
    private boolean isErrorSending = false;

    private XBYLiveActivityConstract.IModel iModel;
    private XBYLiveActivityConstract.IView iView;

    private OrderInfo orderInfo;

    /**
     * Maps SDK error names to the numeric codes sent in error receipts; it is empty until start()
     * fills it.
     */
    private Map<String, Integer> xbyErrorCodeMap = new HashMap<>();

    /**
     * Container that the loading, control and touch overlays are added to; it is set by
     * setRootView and may be null before that, which removeLoadingView tolerates.
     */
    private RelativeLayout rootlayout;

    public XBYLiveActivityPresenter(XBYLiveActivityConstract.IView iView) {
        this.iView = iView;
    }


    /**
     * Applies the orientation chosen by XBYScreenCheckManager to the activity, and does nothing
     * once destory() has cleared iView.
     */
    private XBYScreenCheckManager.ScreenConvertListener screenConvertListener = new XBYScreenCheckManager.ScreenConvertListener() {
        @Override
        public void autoRotateScreen(int requestedOrientation) {
            if (iView != null) {
                iView.getCurrentActivity().setRequestedOrientation(requestedOrientation);
            }
        }
    };

    @Override
    public void start() {
        EventBus.getDefault().register(this);
        // The error paths below send names missing from this table as 10000 and empty names as
        // 10001.
        xbyErrorCodeMap.put("QCIErr_INIT_SUCCESS", 1001);
        xbyErrorCodeMap.put("QCIErr_START_APP_SUCCESS", 1002);
        xbyErrorCodeMap.put("QCIErr_RESUME_SUCCESS", 1003);
        xbyErrorCodeMap.put("QCIErr_NO_IDLE_DEVICE", 1004);
        xbyErrorCodeMap.put("QCIErr_SESSION_NOT_FOUND", 1005);
        xbyErrorCodeMap.put("QCIErr_INVALID_PARAM", 1006);
        xbyErrorCodeMap.put("QCIErr_NETWORK", 1007);
        xbyErrorCodeMap.put("QCIErr_TIMEOUT", 1008);
        xbyErrorCodeMap.put("QCIErr_INITING", 1009);
        xbyErrorCodeMap.put("QCIErr_INITFAILED", 1010);
        xbyErrorCodeMap.put("QCIErr_STREAM_ADDR_ERROR", 1011);
        xbyErrorCodeMap.put("QCIErr_START_APP_ERROR_SESSIONID", 1012);
        xbyErrorCodeMap.put("QCIErr_VM_HANGUP", 1013);
        xbyErrorCodeMap.put("QCIErr_REGISTER_SERVER_ERROR", 1014);
        xbyErrorCodeMap.put("QCIErr_CLOSE_APP_SUCCESS", 1015);
        xbyErrorCodeMap.put("QCIErr_CLOSE_APP_FAIL", 1016);
        xbyErrorCodeMap.put("QCIErr_DEVICE_BUSY", 1017);
        xbyErrorCodeMap.put("QCIErr_SESSION_EXISTS", 1018);
        xbyErrorCodeMap.put("QCIErr_STORAGE", 1019);
        xbyErrorCodeMap.put("QCIErr_PACK_NOT_FOUND", 1020);
        xbyErrorCodeMap.put("QCIErr_INSTALL_FAIL", 1021);
        xbyErrorCodeMap.put("QCIErr_RUN_FAIL", 1022);
        xbyErrorCodeMap.put("QCIErr_UNKNOWN", 1023);
        xbyErrorCodeMap.put("QCIErr_START_HTTP_REQUEST_ERROR", 1024);
        xbyErrorCodeMap.put("QCIErr_CLOSE_HTTP_REQUEST_ERROR", 1025);
        xbyErrorCodeMap.put("QCIErr_ATTACH_HTTP_REQUEST_ERROR", 1026);
        xbyErrorCodeMap.put("QCIErr_AGENT_ADDR_ERROR", 1027);
        xbyErrorCodeMap.put("QCIErr_SERVICE_NETWORK_ERROR", 1028);
        xbyErrorCodeMap.put("QCIErr_ATTACH_STREAMER_ERROR", 1029);
        xbyErrorCodeMap.put("QCIErr_ATTACH_AGENT_ERROR", 1030);
        xbyErrorCodeMap.put("QCIErr_NOT_SPECIFIED", 1031);
        xbyErrorCodeMap.put("QCIErr_DEVICE_LIMIT", 1032);
        xbyErrorCodeMap.put("QCIErr_APP_UPDATING", 1033);
        xbyErrorCodeMap.put("QCIErr_FORBIDDEN", 1034);
        xbyErrorCodeMap.put("QCIErr_DISCONNECT", 1035);

        xbyErrorCodeMap.put("QCIErr_INTERRUPTED", 1036);
        xbyErrorCodeMap.put("OnCrash", 1037);

        iModel = new XBYLiveActivityModel();
        // orderInfo is read from the intent extra keyed by the OrderInfo class name; nearly every
        // later callback dereferences it, so the intent must carry it.
        orderInfo = iView.getCurrentIntent().getParcelableExtra(OrderInfo.class.getName());
        // The listener is set before the timer starts so that the first check already has
        // somewhere to deliver rotations.
        XBYScreenCheckManager.getInstance().setListener(screenConvertListener);
        XBYScreenCheckManager.getInstance().startTimer();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        iView.getCurrentActivity().registerReceiver(netStateListenerReceiver, filter);
    }

    @Override
    public void destory() {
        Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - destory - OrderID:"+orderInfo.OrderId,true);
        // Teardown runs in roughly the reverse order of start(): it removes the loading overlay,
        // stops the screen checker, leaves EventBus, drops pending handler messages and
        // unregisters the receiver.
        XBYLiveUIHelper.removeLoadingView(rootlayout);
        XBYScreenCheckManager.getInstance().destory();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mHander.removeMessages(6);
        // Clearing the whole queue keeps delayed work, such as the 15-minute idle close, from
        // reaching a finished activity.
        mHander.removeCallbacksAndMessages(null);
        if (iView != null) {
            // Guarded by iView, which is nulled just below, so a second destory() call does not
            // unregister the receiver again.
            iView.getCurrentActivity().unregisterReceiver(netStateListenerReceiver);
        }
        // Cleared last; after this, callbacks that check iView skip their UI work.
        iView = null;
    }

    @Override
    public void setRootView(RelativeLayout rootView) {
        this.rootlayout = rootView;
        if (iView != null) {
            // The loading overlay is shown as soon as the root is known, and message 3 removes it
            // once the SDK has started.
            XBYLiveUIHelper.addLoadingView(iView.getCurrentContext(), rootlayout);
        }
    }

    @Override
    public void startSDKSuccess(View view, String seddionID) {
        //发送传递UID指令
        XBYCommandManager.getInstance().sendUserInfoToFZK(orderInfo.OrderId);
        // The session id is stored on orderInfo so that a later connectXBYError receipt can carry
        // it.
        orderInfo.SessionId = seddionID;
        //启动XBYSDK成功
        mHander.sendEmptyMessage(3);

        // Receipt type 1 reports the successful start with the new session id, and
        // receipUICallback handles the reply.
        OrderReceiptRequestInfo requestInfo = new OrderReceiptRequestInfo();
        requestInfo.ReceiptType = 1;
        requestInfo.SessionID = seddionID;
        requestInfo.OrderId = orderInfo.OrderId;
        // After this request, a message 6 is queued for 900000 ms (15 × 60 × 1000). The idle
        // timeout is armed only here, so screen clicks before a successful start never start it.
        iModel.requestOrderReceiptType(receipUICallback, requestInfo);

        //15分钟后销毁
        mHander.sendEmptyMessageDelayed(6, 15 * 60 * 1000L);
    }

    @Override
    public void initSDKError(String err, String msg) {
        //XBY SDK初始化失败
        if (!isErrorSending) {
            // Set before the request, so a second error callback that arrives while the request is
            // in flight cannot send another receipt.
            isErrorSending = true;
            OrderReceiptRequestInfo requestInfo = new OrderReceiptRequestInfo();
            requestInfo.ReceiptType = 2;
            requestInfo.OrderId = orderInfo.OrderId;
            // Example: err "QCIErr_TIMEOUT" gives 1008, an unlisted name gives 10000, and null or
            // "" gives 10001.
            if (!TextUtils.isEmpty(err)) {
                if (xbyErrorCodeMap.containsKey(err))
                    requestInfo.ErrorCode = xbyErrorCodeMap.get(err);
                else
                    requestInfo.ErrorCode = 10000;
            } else {
                requestInfo.ErrorCode = 10001;
            }
            // Unlike connectXBYError, this path sends the raw SDK message unchanged and sets no
            // session id.
            requestInfo.ErrorMsg = msg;
            // initErrorUICallback closes the activity whether the request succeeds or fails.
            iModel.requestOrderReceiptType(initErrorUICallback, requestInfo);
        }
    }

    @Override
    public void atachSDKSuccess() {

    }

    @Override
    public void connectXBYError(String err, String msg) {
        // Does nothing after destory(), so late SDK errors are ignored.
        if (iView != null) {
            //无网络时直接关闭
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                // With no network, no receipt is sent and isErrorSending stays false; message 8
                // shows the no-network toast and closes the screen.
                mHander.sendEmptyMessage(8);
            } else {
                CLog.i(XBYModel.class.getSimpleName(), "connectXBYError");
                if (!isErrorSending) {
                    CLog.i(XBYModel.class.getSimpleName(), "connectXBYError ：" + err+",msg:"+msg);
                    isErrorSending = true;
                    OrderReceiptRequestInfo requestInfo = new OrderReceiptRequestInfo();
                    requestInfo.ReceiptType = 2;
                    // Holds whatever startSDKSuccess stored, if it ran.
                    requestInfo.SessionID = orderInfo.SessionId;
                    requestInfo.OrderId = orderInfo.OrderId;
                    if (!TextUtils.isEmpty(err)) {
                        if (xbyErrorCodeMap.containsKey(err))
                            requestInfo.ErrorCode = xbyErrorCodeMap.get(err);
                        else
                            requestInfo.ErrorCode = 10000;
                    } else {
                        requestInfo.ErrorCode = 10001;
                    }
                    // Packs the code, order id, raw SDK message and a yyyyMMddHHmmss timestamp
                    // into one string.
                    requestInfo.ErrorMsg = "可视化异常，错误码【" + requestInfo.ErrorCode + "】，OrderID:" + orderInfo.OrderId + "[" + msg + "]>>" + DateUtil.DateToStr(new Date(), "yyyyMMddHHmmss");
                    // Message 4 carries the numeric code in obj so that the toast can show it.
                    Message message = mHander.obtainMessage();
                    message.obj = requestInfo.ErrorCode;
                    message.what = 4;
                    mHander.sendMessage(message);
                    // errorReceipUICallback closes the activity whether the receipt succeeds or
                    // fails.
                    iModel.requestErrorReceiptType(errorReceipUICallback, requestInfo);
                }
            }
        }
    }

    /**
     * >启动成功回执回调
     */
    private IUIDataListener receipUICallback = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            // On success, the order refresh event is posted only while the network is up; a
            // failure is just logged.
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - uiDataSuccess:"+orderInfo.OrderId,true);
            if (NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - 1 - uiDataSuccess:"+orderInfo.OrderId,true);
                EventBus.getDefault().post(new MyEvent.FefreshOrderInfo(orderInfo.OrderId));
            }
        }

        @Override
        public void uiDataError(Exception error) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - receipUICallback - uiDataError:"+orderInfo.OrderId,true);
        }
    };

    /**
     * >XBY初始化获取错误信息发送给服务器反馈
     */
    private IUIDataListener initErrorUICallback = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            // Both outcomes close through errorColose: 1 after a delivered receipt, together with
            // a toast, and 2 after a failed one, so the view can tell the two apart.
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - uiDataError:"+orderInfo.OrderId,true);
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - 1 - uiDataError:"+orderInfo.OrderId,true);
                ToastUtil.showToast(BaseApplication.getInstance(), "设备连接异常，请稍后再试（err：-20）");
                iView.errorColose(1);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - uiDataError:"+orderInfo.OrderId,true);
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - initErrorUICallback - 1 - uiDataError:"+orderInfo.OrderId,true);
                iView.errorColose(2);
            }
        }
    };

    /**
     * >连接异常回执回调
     */
    private IUIDataListener errorReceipUICallback = new IUIDataListener() {

        @Override
        public void uiDataSuccess(Object object) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - errorReceipUICallback - uiDataSuccess:"+orderInfo.OrderId,true);
            // ClostOrderInfo is posted even after destory(), because only the errorColose call is
            // guarded by iView; 3 marks a delivered receipt and 4 a failed one.
            EventBus.getDefault().post(new MyEvent.ClostOrderInfo(orderInfo.OrderId));
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - errorReceipUICallback - 1 - uiDataSuccess:"+orderInfo.OrderId,true);
                iView.errorColose(3);
            }
        }

        @Override
        public void uiDataError(Exception error) {
            Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - errorReceipUICallback - uiDataError:"+orderInfo.OrderId,true);
            EventBus.getDefault().post(new MyEvent.ClostOrderInfo(orderInfo.OrderId));
            if (iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - errorReceipUICallback - 1 - uiDataError:"+orderInfo.OrderId,true);
                iView.errorColose(4);
            }
        }
    };


    /**
     * >事件回调关闭页面
     *
     * @param event
     */
    public void onEventMainThread(LiveEvent.LiveTimeoutCloseEvent event) {
        // Close code 5 marks a close requested through LiveTimeoutCloseEvent.
        if (iView != null)
            iView.close(5);
    }

    /**
     * >触摸事件重新计时15分钟
     *
     * @param event
     */
    public void onEventMainThread(LiveEvent.ScreenClickEvent event) {
        if (mHander != null) {
            // Re-arms the timeout only while one is pending, so clicks before startSDKSuccess, or
            // after the timeout has fired, start nothing; each click pushes the close back to a
            // full 15 minutes from now.
            if (mHander.hasMessages(6)) {
                mHander.removeMessages(6);
                mHander.sendEmptyMessageDelayed(6, 15 * 60 * 1000L);
            }

        }
    }

    /**
     * Bound to the main looper, so UI work requested from SDK or network callbacks runs on the
     * main thread.
     */
    private Handler mHander = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Code 3 swaps the loading overlay for the control and touch overlays; the touch
                // view is added last and brought to the front.
                case 3:
                    Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander - XBY_SDKSTART_SUCCESS:"+orderInfo.OrderId,true);
                    XBYLiveUIHelper.removeLoadingView(rootlayout);
                    if (iView != null) {
                        Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander - 1 XBY_SDKSTART_SUCCESS:"+orderInfo.OrderId,true);
                        XBYLiveUIHelper.addControlView(iView.getCurrentContext(), rootlayout);
                        XBYLiveUIHelper.addInterceptTouchView(iView.getCurrentContext(), rootlayout);
                    }
                    break;
                // Code 4 shows a toast with the error code passed in obj by connectXBYError.
                case 4:
                    Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander - 1 XBY_SDKSTART_SUCCESS:"+orderInfo.OrderId,true);
                    ToastUtil.showToast(BaseApplication.getInstance(), "设备连接异常，请稍后再试（err：" + msg.obj + "）");
                    break;
                // Code 6 is the idle timeout, and it closes the screen with code 2.
                case 6:
                    Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander XBY_TIMER_CHECK:"+orderInfo.OrderId,true);
                    if (iView != null) {
                        ToastUtil.showToast(BaseApplication.getInstance(), "【您长时间未进行操作，已自动退出设备画面】");
                        iView.close(2);
                    }
                    break;
                // Code 8 is the no-network case from connectXBYError, and it closes the screen
                // with code 3.
                case 8:
                    Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander XBY_ERROR_CLOSE:"+orderInfo.OrderId,true);
                    ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(
                            R.string.no_wifi_notice));
                    if (iView != null) {
                        Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - mHander - 1 XBY_ERROR_CLOSE:"+orderInfo.OrderId,true);
                        iView.close(3);
                    }
                    break;
            }
        }
    };

    /**
     * 网络状态监听
     */
    private BroadcastReceiver netStateListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity change that leaves no network closes the screen with code 4;
            // getting the network back does nothing.
            boolean isNet = NetworkUtils.isNetworkAvailable(context);
            if (!isNet && iView != null) {
                Log2FileUtil.writeXBYLiveLog("XBYLiveActivityPresenter - netStateListenerReceiver:"+orderInfo.OrderId,true);
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.getInstance().getString(
                        R.string.no_wifi_notice));
                iView.close(4);
            }
        }
    };
}
