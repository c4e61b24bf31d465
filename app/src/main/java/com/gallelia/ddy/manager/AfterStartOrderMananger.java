/*
 * Runs the follow-up work after an order's cloud device starts. It sends the user's locally
 * installed app list to the device over a one-shot control socket, once per order. It also checks
 * root state and reports it to the server, optionally launches a shortcut app, installs channel
 * preset apps the device lacks, and pushes the app folder layout fetched from the server. The list
 * must be supplied through UpdateUserLocalInstalledApkinfo before afterStartOrder for it to be
 * sent. The preferences file "UserLocalInstalleds" holds a per-order "already sent" flag plus the
 * last shortcut package string, which TryResetUserLocalInstalled compares to decide when to clear
 * every flag.
 */
package com.gallelia.ddy.manager;

import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddy.media.bean.CommandResponseInfo;
import com.cyjh.ddy.media.oksocket.ControlSocket;
import com.cyjh.ddy.media.oksocket.IControlSocketListener;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.SyncRootStautsRequest;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.manager.live.HuaweiCommandManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.my.bean.response.ResponseAppsFolders;
import com.gallelia.ddy.ui.my.model.SettingActivityModel;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.model.UserLocalInstalledAppInfoRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启后统一请求管理类
 */
public class AfterStartOrderMananger {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static AfterStartOrderMananger afterStartOrderMananger;

    private static final String TAG = "AfterStartOrderMananger";

    /**
     * 用户本地安装信息
     */
    private List<String> installedAppInfos;

    /**
     * 开启后调用
     */
    private IStartOrderDecorator mDecoratorUserLocalInstalled = new IStartOrderDecorator() {
        // Sends the stored app list to the device named in the given response, not to
        // OrderManager's current order.
        @Override
        public void afterStartOrder(final DdyOrderStatusAlterRespone orderInfos) {
            // When no list has been supplied this only logs, yet the caller still marks the order
            // as sent, so that order is not retried until its flag is reset.
            if (installedAppInfos == null) {
                LogUtils.eTag("BroadHW",
                        "installedAppInfos == null.");
            } else {
                // The request is built and sent only once the connection is up, and the socket is
                // closed as soon as the send finishes; messages, failures and close events are
                // ignored.
                new ControlSocket(orderInfos.DeviceTcpHost, "", new IControlSocketListener.OnCommandResponseInfoMessageListener() {
                    @Override
                    public void onConnected(ControlSocket controlSocket) {
                        UserLocalInstalledAppInfoRequest request = new UserLocalInstalledAppInfoRequest();

                        // The second argument is true only for the first send since this singleton
                        // was created, because bRecommendMsged is set to true right after and
                        // never cleared here.
                        request.init(installedAppInfos, !bRecommendMsged, HuaweiCommandManager.getInstance().getNewInfo(orderInfos.OrderId));

                        bRecommendMsged = true;

                        Log.i("BroadHW", "send " + orderInfos.DeviceTcpHost + " appinfos's size=" + installedAppInfos.size());
                        controlSocket.sendMsg(request, UserLocalInstalledAppInfoRequest.class);
                    }

                    @Override
                    public void onSended(ControlSocket controlSocket) {
                        controlSocket.close();
                    }

                    @Override
                    public void onMessage(CommandResponseInfo commandResponseInfo, ControlSocket controlSocket) {

                    }

                    @Override
                    public void onFailure(ControlSocket controlSocket, String msg) {

                    }

                    @Override
                    public void onClosed(String msg) {

                    }
                });

            }
        }
    };
    /**
     * Server model used by requestAndSendAppsFolders to fetch the folder structure.
     */
    private SettingActivityModel mIModel = new SettingActivityModel();

    private AfterStartOrderMananger() {

    }

    public static AfterStartOrderMananger getInstance() {
        if (null == afterStartOrderMananger) {
            afterStartOrderMananger = new AfterStartOrderMananger();
        }

        return afterStartOrderMananger;
    }

// ========================== 用户本地安装信息 START =======================================

    public void UpdateUserLocalInstalledApkinfo(List<String> appinfos) {
        // Keeps the given list reference; appinfos must not be null because its size is logged.
        installedAppInfos = appinfos;
        LogUtils.iTag("BroadHW", "UpdateUserLocalInstalledApkinfo size=" + appinfos.size());
    }

    public void ResetUserLocalInstalled(long orderID) {
        LogUtils.iTag("BroadHW", "ResetUserLocalInstalled " + orderID);
        // An id of 0 means all orders: the whole preferences file is cleared, including the stored
        // shortcut package string. Any other id sets only that order's flag to false, so its next
        // start resends the list.
        if (orderID == 0) {
            SPUtils.getInstance("UserLocalInstalleds").clear(true);
            return;
        }
        SPUtils.getInstance("UserLocalInstalleds").put(String.valueOf(orderID), false);
    }


    public void TryResetUserLocalInstalled(List<ResponeAppsShortcut> apps){
        // Comma-joined package names saved by the previous call that detected a change.
        String lastPacks=SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut");
        boolean bequal=true;
        String thisPacks="";
        // Builds "pkgA,pkgB," from the current list and marks a change when any name is not a
        // substring of the stored string. For example, stored "com.a,com.b," with current [com.a,
        // com.c] differs because com.c is absent.
        for(ResponeAppsShortcut appinfo:apps){
            thisPacks+=appinfo.getPackageName();
            thisPacks+=",";
            if(!lastPacks.contains(appinfo.getPackageName())){
                bequal=false;
            }
        }
        // Catches removals the substring test misses: stored "com.a,com.b," (12 chars) against
        // current [com.a] giving "com.a," (6 chars) counts as changed. The same set in a different
        // order passes as equal.
        if(lastPacks.length()!=thisPacks.length())bequal=false;

        // Clearing first is required because ResetUserLocalInstalled(0) also wipes the stored
        // string, which is then rewritten with the new list.
        if(!bequal){
            ResetUserLocalInstalled(0);
            SPUtils.getInstance("UserLocalInstalleds").put("ResponeAppsShortcut",thisPacks);
        }
    }

// ========================== 用户本地安装信息 END =======================================

    private boolean bRecommendMsged = false;

    //以下为开启设备响应处理========================================


    /**
     * 订单启动后调用。
     */
    public void afterStartOrder(final DdyOrderStatusAlterRespone _orderInfos, ShortCutParam shortCutParam) {

        //只在该订单第一次开机时请求
        if (!SPUtils.getInstance("UserLocalInstalleds").getBoolean(String.valueOf(_orderInfos.OrderId), false)) {
            // The flag defaults to false, so only an order's first start sends the list. It is set
            // right after the asynchronous send is started, whether or not that send succeeds.
            mDecoratorUserLocalInstalled.afterStartOrder(_orderInfos);
            SPUtils.getInstance("UserLocalInstalleds").put(String.valueOf(_orderInfos.OrderId), true);
        }

        //查询ROOT状态
        queryRootState();

        //快捷启动对应应用
        if (shortCutParam != null && !TextUtils.isEmpty(shortCutParam.packageName)) {
            // Runs only when a package name is given, against OrderManager's current order rather
            // than _orderInfos.
            DdyDeviceCommandHelper.getInstance().runApp(OrderManager.getInstance().orderInfos,
                    shortCutParam.packageName, shortCutParam.activityName, null, null);
        }

        //预装应用
        PresetApp();

        //通知给设备文件夹结构
        requestAndSendAppsFolders();
    }


    /**
     * 发送文件夹结构给设备
     */
    private void requestAndSendAppsFolders() {
        // Only a result with code 1 is forwarded; its data is serialized to JSON for the device.
        // Server errors and both device callback outcomes are ignored.
        mIModel.appsFolders(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object o) {

                BaseResultWrapper<List<ResponseAppsFolders>> result = (BaseResultWrapper<List<ResponseAppsFolders>>) o;
                if (result != null && result.code == 1) {

                    DdyDeviceCommandHelper.getInstance().appsFolders(
                            OrderManager.getInstance().orderInfos,
                            GsonUtils.toJson(result.data),
                            new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String s) {
                                }

                                @Override
                                public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                                }
                            }
                    );
                }

            }


            @Override
            public void uiDataError(Exception e) {
            }
        });
    }

    /**
     * 查询ROOT状态、通知服务器被ROOT
     */
    private void queryRootState() {
        // A true answer is reported as 0 and false as 1 for RoComCphNonRoot; a failed query sends
        // nothing to the server.
        DdyDeviceCommandHelper.getInstance().queryRootState(
                OrderManager.getInstance().orderInfos,
                new DdyDeviceCommandContract.Callback<Boolean>() {
                    @Override
                    public void success(Boolean aBoolean) {
                        syncRootSatus(OrderManager.getInstance().orderInfos.OrderId, aBoolean ? 0 : 1, syncRootListener);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {

                    }
                }
        );
    }

    /**
     * Built on the first syncRootSatus call and reused for later ones.
     */
    private ActivityHttpHelper syncRootHelper;

    /**
     * Server replies to the root-status sync are ignored.
     */
    private IUIDataListener syncRootListener = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object o) {

        }

        @Override
        public void uiDataError(Exception e) {

        }
    };

    /**
     * 向服务器通知 ROOT 状态
     */
    private void syncRootSatus(long OrderId, int RoComCphNonRoot, IUIDataListener iuiDataListener) {
        try {

            // The raw BaseResultWrapper token means the response data is not parsed into a
            // specific type.
            if (syncRootHelper == null) {
                TypeToken<BaseResultWrapper> typeToken = new TypeToken<BaseResultWrapper>() {
                };
                syncRootHelper = new ActivityHttpHelper(typeToken);
            }

            SyncRootStautsRequest info = new SyncRootStautsRequest();
            info.OrderId = OrderId;
            info.RoComCphNonRoot = RoComCphNonRoot;

            // The listener is rebound before each request because the helper is shared across
            // calls.
            syncRootHelper.UpdateUIDataListener(iuiDataListener);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();
            // Uses a fixed 30000 ms timeout; any exception while building or sending is printed
            // and swallowed.
            syncRootHelper.sendPostRequest(new HttpConstants().APP_SYNC_ORDERROOT,baseHttpRequest.toMapPrames(info), 30000);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


// ********************* Decorator start *************************

    public interface IStartOrderDecorator {

        /**
         * Receives the order-state response after a device has started.
         */
        void afterStartOrder(DdyOrderStatusAlterRespone response);

    }

    private void PresetApp() {
        // Nothing is started when the channel has no preset apps.
        final List<PresetAppsInfo> appsInfos = PresetManger.getInstance().getChannelPresetApps();
        if (appsInfos == null || appsInfos.isEmpty()) {
            return;
        }

        // Captured once, so every install check in the loop targets the order that was current
        // when PresetApp was called.
        final OrderInfoRespone orderInfos = OrderManager.getInstance().orderInfos;

        // Work runs on a new background thread. Entries missing a package name or URL are skipped,
        // and an install is issued only when the device's install state for the package equals
        // "6".
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PresetAppsInfo presetAppInfo : appsInfos) {
                    if (TextUtils.isEmpty(presetAppInfo.AppPackName) ||
                            TextUtils.isEmpty(presetAppInfo.AppUrl)) {
                        continue;
                    }

                    DdyDeviceCommandHelper.getInstance().getInstallState(
                            orderInfos,
                            presetAppInfo.AppPackName,
                            new DdyDeviceCommandContract.Callback<String>() {
                                @Override
                                public void success(String s) {
                                    if (TextUtils.equals(s, "6")) {
                                        DdyDeviceCommandHelper.getInstance().installApp(
                                                orderInfos,
                                                presetAppInfo.AppUrl,
                                                presetAppInfo.AppPackName,
                                                "",
                                                false,
                                                null,
                                                null);
                                    }
                                }

                                @Override
                                public void failuer(DdyDeviceErrorConstants ddyDeviceErrorConstants, String s) {
                                    Log.d(TAG, String.format("getInstallState error: %s; msg: %s", ddyDeviceErrorConstants, s));
                                }
                            }
                    );

                    try {
                        // A 2-second pause after each queried app spaces out the device commands,
                        // so five valid apps take about ten seconds; an interrupted sleep is
                        // ignored.
                        Thread.sleep(2 * 1000);
                    } catch (Exception ee) {
                    }
                }
            }
        }).start();
    }
}
