/*
 * Home screen with four bottom tabs whose selection is passed to the presenter; it also handles
 * events from the rest of the app. In onCreate it sets up the tabs and then tries, in a fixed
 * order, a bulletin, a duration card guide, a centre ad, a settings guide and the teen mode
 * prompt. The first three depend on the same login info, so at most one of them shows from
 * onCreate. It also routes notification extras to a web page, an activity or a tab. For the device
 * live screen it handles camera streaming or QR scanning, including runtime permissions and
 * sending the scanned text back to the device.
 */
package com.gallelia.ddy.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zennovik.commlib.utils.MySharepreferenceUtil;
import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.tools.utils.Utils;
import com.cyjh.ddy.media.beaninner.MWYSdkBean;
import com.zennovik.thirdlib.UmengStatisticalManager;
import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.device.camera.DdyDeviceCameraHelper;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandContract;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddyun.R;
import com.cyjh.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.manager.StatisticsManager;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.dialog.view.BulletinDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.CouponTipsDialog;
import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.dialog.view.IndexCenterAdDialog;
import com.gallelia.ddy.ui.dialog.view.LockGuideDialog;
import com.gallelia.ddy.ui.dialog.view.TeenModelDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.activity.PhoneBindActivity;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.teen.activity.TeenModelMianActivity;
import com.gallelia.ddy.ui.update.view.VersionUpdateDialog;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends LocalActivity implements MainActivityContract.IView {
    /**
     * Request codes of the two runtime permission requests, which onRequestPermissionsResult
     * branches on.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_CAMERA = 100;
    private static final int REQUEST_CODE_ASK_PERMISSIONS_RECORD_AUDIO = 102;
    /**
     * Two back presses within this many milliseconds close the app.
     */
    private final static long EXIT_APP_TIME_INTERVAL = 3000;
    /**
     * Request code of the scanner started by openPhoto, checked in onActivityResult.
     */
    private static final int PHOTORESULTCODE_QR = 102;
    /**
     * Time of the back press that last showed the exit hint; it stays 0 until the first press.
     */
    private long clickBackTime = 0;
    private TabLayout tablayout;
    private FrameLayout mFrameLayout;
    private MainActivityContract.IPrestenter iPrestenter;
    /**
     * Static flag, true between onCreate and onDestroy, that other classes can read.
     */
    public static boolean isCreated = false;
    /**
     * Index of the selected tab, kept in step by setBottomTable and the tab listener.
     */
    private int tableat = 0;
    private View mViewHotDot;
    private TextView tvCouponTip;
    /**
     * Set once a bulletin has been shown, so later FefreshBulltin events do not show another one.
     */
    private Boolean isShowBullin = false;
    /**
     * Incremented for each upload request event and passed on to the upload screen.
     */
    private int jumpToUploadApkTimes = 0;
    /**
     * Built from the last live camera event and kept so a later permission grant can still start
     * the camera.
     */
    private OrderInfoRespone mInfo;
    /**
     * Chosen by the last live camera event: true streams the camera, false opens the QR scanner.
     */
    private boolean isCamera = true;
    /**
     * Last live session bean, used to reopen the live screen after a scan or after the record
     * permission is granted.
     */
    private MWYSdkBean mwySdkBean;
    /**
     * Camera settings text from the last live camera event; empty means a QR scan instead.
     */
    private String mJson = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        // A sticky registration delivers events posted before this screen existed. The
        // ShowCouponDialog and UpdateCouponNum handlers then remove them so they are not delivered
        // again.
        EventBus.getDefault().registerSticky(this);
        setContentView(R.layout.activity_main);
        // Tab to open, read from the starting intent; 0 is the first tab.
        final int tableat = getIntent().getIntExtra("tableat", 0);
        // Resets state shared with earlier main screens, including the flag that says the centre
        // ad is showing.
        OrderManager.getInstance().GroupId = -1;
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = false;
        OrderManager.getInstance().init();
        // initData needs the views looked up here and creates the presenter that the tab listener
        // and the later steps call, so this order has to hold.
        initview();
        initData();
        initListener();
        // A start tab of 0 was already selected by the first addTab, so it gets a reselect
        // callback, which is empty here, rather than onTabSelected.
        setBottomTable(tableat);
        // Extras in the starting intent may open a page or switch tabs right after the start tab
        // is set.
        processPushOpen();
        initCoupon();
        // The bulletin goes first because the duration card and the centre ad below show only
        // without a bulletin, and the ad also needs the duration card not to be due.
        showDulletinDialog();
        showDurationCardDialog();
        showIndexCenterAdDialog();
        showLockGuideDialog();
        showTeenModelDialog();

        StatisticsManager.getInstance().BuriedPoint(2);
    }

    private void initListener() {
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stores the index before telling the presenter, then logs a statistics event for
                // each of the four positions.
                MainActivity.this.tableat = tab.getPosition();
                iPrestenter.onTabSelected(tab.getPosition());
                if (tab.getPosition() == 0) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90001");
                } else if (tab.getPosition() == 1) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "10019");
                } else if (tab.getPosition() == 2) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90003");
                } else if (tab.getPosition() == 3) {
                    UmengStatisticalManager.onEvent(MainActivity.this, "90002");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                iPrestenter.onTabUnselected(tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initview() {
        Log.e("MainActivity", "initview: 0");
        tablayout = findViewById(R.id.tablayout);
        mFrameLayout = findViewById(R.id.main_fram_layout);
        tvCouponTip = findViewById(R.id.common_footer_tips);
        Log.e("MainActivity", "initview: 1");
    }

    private void initData() {
        Log.e("MainActivity", "initData: 0 tablayout= " + tablayout);
        // The presenter has to exist before start, isShowRedDot and fromShortCut are called below.
        setPresenter(new MainActivityPresenter(this));
        final TabLayout.Tab tab_item_ysj = tablayout.newTab();
        tab_item_ysj.setCustomView(R.layout.tab_item_ysj_layout);

        final TabLayout.Tab tab_item_extend = tablayout.newTab();
        tab_item_extend.setCustomView(R.layout.tab_item_extend_layout);
        final TabLayout.Tab tab_item_manager = tablayout.newTab();
        tab_item_manager.setCustomView(R.layout.tab_item_manage_layout);
        final TabLayout.Tab tab_item_my = tablayout.newTab();
        tab_item_my.setCustomView(R.layout.tab_item_my_layout);

        // The red dot sits in the fourth tab's custom view; the presenter and the logout handler
        // change its visibility.
        mViewHotDot = tab_item_my.getCustomView().findViewById(R.id.tab_item_my_layout_img_hot_dot);

        // The order of these addTab calls fixes the indexes used by setBottomTable, push TAB data
        // and the logout handler, where 3 is this last tab.
        tablayout.addTab(tab_item_ysj);
        tablayout.addTab(tab_item_extend);
        tablayout.addTab(tab_item_manager);
        tablayout.addTab(tab_item_my);
        Log.e("MainActivity", "initData: 1");
        iPrestenter.start();
        Log.e("MainActivity", "initData: 2");
        iPrestenter.isShowRedDot(mViewHotDot);

        //根据快捷方式传入的参数进行跳转
        iPrestenter.fromShortCut(getIntent().getStringExtra("runParam"));
    }

    /**
     * Runs only while no bulletin has been shown. Refreshed login info may now carry one, and if
     * it still does not, the duration card check runs.
     */
    public void onEventMainThread(MyEvent.FefreshBulltin event) {
        if (!isShowBullin) {
            showDulletinDialog();
            showDurationCardDialog();
        }
    }

    public void onEventMainThread(MyEvent.LogoutEvent event) {
        // On logout the red dot is hidden and the screen moves to tab 3; the login screen opens
        // only when the event asks for it.
        mViewHotDot.setVisibility(View.GONE);
        setBottomTable(3);
        if (event.isNeedJumpLoginUI) {
            LoginActivity.toLoginActivity(this);
        }
        // Feeds a hidden tip event to its own handler, which hides the coupon tip.
        onEventMainThread(new MyEvent.ShowCouponTip(0, false));
    }


    public void onEventMainThread(MyEvent.GoneMyHotDotEvent event) {
        iPrestenter.isShowRedDot(mViewHotDot);
    }

    public void onEventMainThread(ManageEvent.StartUploadApkActivity event) {
        // The counter grows with each request, so every launch passes a new number to the upload
        // screen.
        jumpToUploadApkTimes++;
        UploadApkActivity.toUploadApkActivity(MainActivity.this, jumpToUploadApkTimes, event.getSdkBean(), event.getTabIndex());
    }

    /**
     * After a fresh login the coupon tip and the login-dependent dialogs are tried again; the
     * centre ad and the teen prompt are not.
     */
    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        initCoupon();
        showDulletinDialog();
        showDurationCardDialog();
        showLockGuideDialog();
    }

    public void onEventMainThread(MyEvent.GetOrderListSuccess event) {
    }

    public void onEventMainThread(MyEvent.NotificationClick event) {
        // A notification tapped while this screen is running uses the same routing as extras in
        // the starting intent.
        processPushOpen(event.extras);
    }

    public void onEventMainThread(LiveEvent.LiveCameraEvent event) {
        //保存sdkbean状态
        mwySdkBean = event.sdkBean;
        mInfo = new OrderInfoRespone();
        // Only the device host is copied into a fresh OrderInfoRespone for the camera helper.
        mInfo.DeviceTcpHost = mwySdkBean.DeviceHost;
        mJson = event.json;
        if (StringUtils.isEmpty(mJson)) {
            isCamera = false;
        } else {
            isCamera = true;
        }
        LogUtils.iTag("camera", "getPermission");
        int permission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS_CAMERA);
        } else {
            if (isCamera) {
                openCamera(mInfo, mJson);
            } else {
                openPhoto();
            }
        }
    }

    public void onEventMainThread(MyEvent.ShowCouponTip event) {
        // The tip shows only for a positive count with isShow set. For example, 3 expiring cards
        // fill the coupon_over_num text with 3, while a count of 0 or isShow false hides it.
        if (event.isShow && event.couponNum > 0) {
            tvCouponTip.setText(String.format(MainActivity.this.getString(R.string.coupon_over_num), event.couponNum));
            tvCouponTip.setVisibility(View.VISIBLE);
        } else {
            tvCouponTip.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(MyEvent.ShowCouponDialog event) {
        // Removing the sticky event stops it from being delivered again on a later sticky
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        iPrestenter.getCouponActivity(event.Key);
    }

    public void onEventMainThread(MyEvent.UpdateCouponNum event) {
        EventBus.getDefault().removeStickyEvent(event);
        // The counts apply only while logged in, because the LoginManager setters have no info to
        // write to otherwise.
        if (event.responeInfo != null && LoginManager.getInstance().isLogin()) {
            updateCouponNum(event.responeInfo);
        }
    }

    public void onEventMainThread(MyEvent.FromShortCut event) {
        // A sticky event can arrive during registerSticky in onCreate, before initData has created
        // the presenter; an empty parameter is ignored.
        if (iPrestenter != null && !TextUtils.isEmpty(event.shortcutParam)) {
            iPrestenter.fromShortCut(event.shortcutParam);
        }
    }

    /**
     * Writes both counts into the login info, then posts the whole response so other screens can
     * update their coupon counters.
     */
    private void updateCouponNum(NoReadCouponResponeInfo responeInfo) {
        LoginManager.getInstance().setCouponCardNum(responeInfo.CouponCountCardNum);
        LoginManager.getInstance().setExchangeCouponCardNum(responeInfo.ExchangeCouponCardNum);
        EventBus.getDefault().post(new MyEvent.MyShowCouponNum(responeInfo));
    }

    private void openPhoto() {
        // The scan result comes back to onActivityResult under PHOTORESULTCODE_QR.
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, PHOTORESULTCODE_QR);
    }

    /**
     * Hands the device address and camera settings text to the device camera helper, setting the
     * frame rate before starting.
     */
    private void openCamera(OrderInfoRespone info, String json) {
        DdyDeviceCameraHelper.getInstance().setFrameRate(15);
        DdyDeviceCameraHelper.getInstance().start(info, json, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's result is handled. OK with result_type 1 sends the decoded text to
        // the device, and a cancel sends the literal text "null". After an OK or a cancel, the
        // live screen reopens when a session bean is kept.
        if (resultCode == RESULT_OK && requestCode == PHOTORESULTCODE_QR) {
            LogUtils.iTag("QRCode", "start");
            DdyDeviceCommandHelper helper = DdyDeviceCommandHelper.getInstance();
            DdyOrderInfo orderInfo = OrderManager.getInstance().orderInfos;
            if (data != null) {
                Bundle bundle = data.getExtras();
                // Missing extras return early, which also skips the return to the live screen.
                if (bundle == null) {
                    return;
                }
                // result_type 1 carries the decoded text in result_string. Type 2 sends the
                // literal text "null", and the decode failure toast appears once that send
                // succeeds.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    helper.qrcode(orderInfo, result, new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String obj) {
                            LogUtils.iTag("QRCode", "broadcastSuccess");
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                            ToastUtils.showLong("发送二维码失败" + msg);
                        }
                    });
                } else if (bundle.getInt("result_type") == 2) {
                    helper.qrcode(orderInfo, "null", new DdyDeviceCommandContract.Callback<String>() {
                        @Override
                        public void success(String obj) {
                            ToastUtils.showLong("解析二维码失败");
                            LogUtils.iTag("QRCode", "broadcastSuccess");
                        }

                        @Override
                        public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                            ToastUtils.showLong("发送二维码失败" + msg);
                        }
                    });
                }
            }
            //关闭二维码扫描页面后，跳回华为直播界面
            if (mwySdkBean != null) {
                HuaWeiLiveActivity.toHuaWeiLiveActivity(MainActivity.this, mwySdkBean);
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == PHOTORESULTCODE_QR) {
            // A cancelled scan also sends "null" to the device; the cancel toast waits for the
            // send to succeed.
            DdyDeviceCommandHelper.getInstance().qrcode(OrderManager.getInstance().orderInfos, "null", new DdyDeviceCommandContract.Callback<String>() {
                @Override
                public void success(String obj) {
                    LogUtils.iTag("QRCode", "broadcastSuccess");
                    ToastUtils.showLong("取消获取二维码");
                }

                @Override
                public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                    ToastUtils.showLong("发送二维码失败" + msg);
                }
            });
            //关闭二维码扫描页面后，跳回华为直播界面
            if (mwySdkBean != null) {
                HuaWeiLiveActivity.toHuaWeiLiveActivity(MainActivity.this, mwySdkBean);
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A camera grant runs the choice stored by the last live camera event. The camera path
        // also needs mInfo, which that same event sets.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_CAMERA && permissions != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (isCamera) {
                    if (mInfo != null) {
                        openCamera(mInfo, mJson);
                    }
                } else {
                    openPhoto();
                }
            } else {
                ToastUtils.showLong("权限被拒绝无法拍照");
            }
        } else if (requestCode == REQUEST_CODE_ASK_PERMISSIONS_RECORD_AUDIO && permissions != null) {
            // A record audio grant opens the live screen with the bean stored by the last
            // RecordEvent.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mwySdkBean != null) {
                    HuaWeiLiveActivity.toHuaWeiLiveActivity(getBaseContext(), mwySdkBean);
                }
            } else {
                ToastUtils.showLong("权限被拒绝");
            }
        }

    }

    public void onEventMainThread(LiveEvent.RecordEvent recordEvent) {
        int eventType = recordEvent.event;
        // The bean is stored for every event type, but only type 3 acts. It opens the live screen
        // at once when record audio is granted, otherwise it asks and the permission result
        // continues.
        mwySdkBean = recordEvent.mwySdkBean;
        if (eventType == 3) {
            int permission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.RECORD_AUDIO);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS_RECORD_AUDIO);
            } else {
                if (mwySdkBean != null) {
                    HuaWeiLiveActivity.toHuaWeiLiveActivity(getBaseContext(), mwySdkBean);
                }
            }
        }
    }


    private void setBottomTable(int atTab) {
        // An index without a tab is ignored. For example, a push TAB value of 7 changes nothing,
        // while 2 selects the third tab added.
        final TabLayout.Tab tab = tablayout.getTabAt(atTab);
        if (tab != null) {
            this.tableat = atTab;
            tab.select();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.iTag("main", "onNewIntent");
        // setIntent makes getIntent return the new intent, so the tab index comes from it. Its
        // notification extras are not routed here.
        setIntent(intent);
        final int tableat = getIntent().getIntExtra("tableat", 0);
        setBottomTable(tableat);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any small loading dialog when the screen is left or comes back, so none stays
        // over it.
        CommSmallLoadingDialog.dismissDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity with the order manager each time it comes to the front, then may
        // ask the user to bind a phone.
        OrderManager.getInstance().setmActivity(this);
        PhoneBindActivity.tryToAskBindPhoneDialog(MainActivity.this, getCurrentContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CommSmallLoadingDialog.dismissDialog();
    }

    private void showTeenModelDialog() {
        // With teen mode stored as on, the teen main screen opens on every start. Otherwise the
        // prompt is shown.
        boolean isOpen = SharepreferenceUtils.getSharedPreferencesToBoolean("teen_model_status", false);
        //看青少年模式是否开启
        if (isOpen) {
            TeenModelMianActivity.toTeenModelMianActivity(this);
        } else {
            //每天的第一次才进行弹出，所以这里用sp来记录是否已经弹出过
            final String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
            // A stored date equal to today's yyyy-MM-dd text means the prompt already showed; the
            // date is saved right after showing it.
            final boolean bShowed = currentDate.equals(SharepreferenceUtils.getSharedPreferencesToString("teen_model_show_date", ""));
            if (!bShowed) {
                TeenModelDialog.showDialog(this);
                SharepreferenceUtils.setSharedPreferencesToString("teen_model_show_date", currentDate);
            }
        }
    }

    /**
     * 展示公告弹框
     */
    private void showDulletinDialog() {
        final BulletinInfo bulletinInfo = LoginManager.getInstance().getBulletinInfo();
        // Without a bulletin nothing shows and isShowBullin stays false, so a later refresh can
        // still show one.
        if (bulletinInfo != null) {
            BulletinDialog.showDialog(MainActivity.this, bulletinInfo);
            isShowBullin = true;
        }
    }

    /**
     * 展示用卡引导弹框
     */
    private void showDurationCardDialog() {
        // The guide never shows over a bulletin; DialogLogicUtils decides whether it is due.
        if (LoginManager.getInstance().getBulletinInfo() == null) {
            if (DialogLogicUtils.getInstance().needShowDurationCard()) {
                DurationCardDialog.showDialog(this);
            }
        }
    }

    /**
     * 弹出广告
     */
    private void showIndexCenterAdDialog() {
        LoginManager.getInstance().getRemindInfo();
        final List<AdBaseInfo> adBaseInfos = ADManager.getInstance().getIndextAd();
        //没有公告弹窗
        if (LoginManager.getInstance().getBulletinInfo() == null) {
            // 不用弹窗资费引导
            if (!DialogLogicUtils.getInstance().needShowDurationCard()) {
                //广告弹窗
                if (!Utils.isCollectionEmpty(adBaseInfos)) {
                    // Ads also need a stored boolean under the advert key to be true.
                    if (MySharepreferenceUtil.getSharePreBoolean(this, "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false)) {
                        final int size = adBaseInfos.size();
                        // The last ad in the list is the one offered.
                        final AdBaseInfo adBaseInfo = adBaseInfos.get(size - 1);
                        final AdBaseInfo adBaseInfo_sp = (AdBaseInfo) SharepreferenceUtils.jsonToClass(this, "share_name_file"
                                , "index_center_ad_remind_dialog");
                        final int showNum = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0);
                        // ShowNum sets the rule. 0 never shows, -1 shows on every start, and any
                        // other value is a daily cap compared with the stored count.
                        if (adBaseInfo.ShowNum != 0) {
                            if (adBaseInfo.ShowNum == -1) {
                                // Checks that the activity is not finishing before showing the
                                // dialog on it.
                                if (!isFinishing()) {
                                    IndexCenterAdDialog.showDialog(this).bindData(adBaseInfo);
                                }
                            } else {
                                //判断今天是否已经展示过
                                final String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
                                final boolean bShowed = currentDate.equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", ""));
                                // Skipped only when the same image has reached its cap today. For
                                // example, ShowNum 2 with a stored count of 2, today's date and
                                // the same Img shows nothing. A new day or a different image shows
                                // it, and bindData restarts the count at 1.
                                if (adBaseInfo_sp != null && adBaseInfo.Img.equals(adBaseInfo_sp.Img) && adBaseInfo.ShowNum <= showNum && bShowed) {
                                } else {
                                    if (!isFinishing() && !isFinishing()) {
                                        IndexCenterAdDialog.showDialog(this).bindData(adBaseInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置引导界面
     */
    private void showLockGuideDialog() {
        // Shown to a logged-in user only while the stored flag is not 1. The flag is set before
        // showing, so later starts and logins skip the guide.
        if (LoginManager.getInstance().isLogin() && SharepreferenceUtils.getSharedPreferencesToInt("lock_guide_show2", 0) != 1) {
            SharepreferenceUtils.setSharePreferencesToInt("lock_guide_show2", 1);
            LockGuideDialog.showDialog(this, R.drawable.bg_my_person_set_guide);
        }
    }


    @Override
    public void onBackPressed() {
        eixt();
    }

    private void eixt() {
        // The first press, or a press more than 3 seconds after the last hint, shows the hint and
        // restarts the window. For example, presses at 0 s and 2 s exit, while presses at 0 s and
        // 4 s show the hint twice.
        if (clickBackTime == 0) {
            clickBackTime = System.currentTimeMillis();
            ToastUtils.showLong(getResources().getString(R.string.common_message_exit_app));
        } else {
            long nowTime = System.currentTimeMillis();
            if (nowTime - clickBackTime > EXIT_APP_TIME_INTERVAL) {
                clickBackTime = nowTime;
                ToastUtils.showLong(getResources().getString(R.string.common_message_exit_app));
            } else {
                // Before exiting, uploadStatus is set to end and the application's process
                // shutdown runs, then the activity finishes.
                SharepreferenceUtils.setSharedPreferencesToString("uploadStatus", "end");
                BaseApplication.getInstance().onKillProcess();
                finish();
            }
        }
    }

    @Override
    public void setPresenter(MainActivityContract.IPrestenter p) {
        this.iPrestenter = p;
    }

    @Override
    public Context getCurrentContext() {
        return this;
    }

    @Override
    public FragmentActivity getCurrentActivity() {
        return this;
    }

    @Override
    public void showToast(String msg) {
        // Prefixing an empty string turns a null message into the text null.
        ToastUtils.showLong("" + msg);
    }

    @Override
    public void showVersionUpdateDialog(UpdateInfo updateInfo) {
        VersionUpdateDialog.showDialog(this, updateInfo);
    }

    @Override
    protected void onDestroy() {
        LogUtils.iTag("XBYModel", "mainactivity --- onDestroy");
        // Unregistering and clearing isCreated here matches the registration and flag set in
        // onCreate.
        EventBus.getDefault().unregister(this);
        isCreated = false;
        super.onDestroy();
    }

    private int position;

    public void setCurrentPageSelected(int position) {
        this.position = position;

    }

    /**
     * 通过intent处理点击通知的跳转逻辑
     */
    private void processPushOpen() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Map<String, String> extras = new HashMap<>();
            // Each extra is read as a string; Bundle.getString gives null for a value of another
            // type.
            for (String key : bundle.keySet()) {
                extras.put(key, bundle.getString(key));
            }
            processPushOpen(extras);
        }
    }

    /**
     * 根据bundle处理点击通知的跳转逻辑
     */
    private void processPushOpen(Map<String, String> extras) {
        if (extras != null) {
            String openType = extras.get("openType");
            String needLogin = extras.get("needLogin");
            String data = extras.get("data");
            // Without openType nothing happens. With needLogin "1" while logged out, the login
            // screen opens instead of the target.
            if (TextUtils.isEmpty(openType)) {
                return;
            }
            if (!TextUtils.isEmpty(needLogin) && "1".equals(needLogin) && !LoginManager.getInstance().isLogin()) {
                LoginActivity.toLoginActivity(this);
            } else {
                switch (openType) {
                    // NL passes data as an address to WXPayEntryActivity; when login is required,
                    // the address first goes through PresetManger.getExecuteUrl.
                    case "NL":
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        String url = data;
                        if (!TextUtils.isEmpty(needLogin) && "1".equals(needLogin)) {
                            url = PresetManger.getInstance().getExecuteUrl(data);
                        }
                        WXPayEntryActivity.toWXPayEntryActivity(this, url, "", 0);
                        break;
                    case "ACTIVITY":
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // ACTIVITY data is a class name started within this app's own package.
                        ActivityUtils.startActivity(AppUtils.getAppPackageName(), data);
                        break;
                    case "TAB":
                        if (TextUtils.isEmpty(data)) {
                            return;
                        }
                        // TAB data is parsed as a decimal tab index; non-numeric text throws
                        // NumberFormatException, and an index without a tab is ignored.
                        setBottomTable(Integer.valueOf(data));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void showCouponDialog(NoReadCouponResponeInfo responeInfo) {
        // Ignored while logged out, since there is no login info to hold the counts.
        if (responeInfo != null && LoginManager.getInstance().isLogin()) {
            // The alert needs a non-empty coupon list, while the counts below are updated from any
            // response that passes the login check.
            if (!CollectionUtils.isEmpty(responeInfo.Datas))
                CouponTipsDialog.showDialog(this, responeInfo);
            updateCouponNum(responeInfo);
        }
    }

    /**
     * 初始化优惠券提示并获取优惠券信息
     */
    private void initCoupon() {
        // The expiring card tip shows only for a logged-in user with a positive count of cards
        // about to expire.
        if (LoginManager.getInstance().isLogin() && LoginManager.getInstance().getWillExpireCardNum() > 0) {
            onEventMainThread(new MyEvent.ShowCouponTip(LoginManager.getInstance().getWillExpireCardNum(), true));
        }
        // initData runs before every caller here, so the presenter is normally set when it is
        // asked for coupon info with 1000 as its delay argument.
        if (iPrestenter != null) {
            iPrestenter.getCouponInfoDelay(null, 1000);
        }
    }


}
