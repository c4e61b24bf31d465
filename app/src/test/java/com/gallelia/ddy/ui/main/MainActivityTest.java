/*
 * Drives MainActivity under Robolectric against a static MockWebServer. Its dispatcher answers
 * from answers, counts hits, keeps the last body per path, and can hold an answer behind a latch.
 * start() builds the activity through setup() and idles the paused main looper. waitFor idles and
 * sleeps until a condition holds. tearDown dismisses dialogs, destroys the activity, logs out,
 * waits out a delayed coupon fetch, and clears answers, hits and held. The tests cover tabs,
 * version and shortcut sync, startup dialogs, login and orders, ads, coupons, shortcuts, camera
 * and QR events, the teen dialog, exiting with back, and opened notifications.
 */
package com.gallelia.ddy.ui.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.cyjh.ddy.media.beaninner.MWYSdkBean;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.dialog.view.TeenModelDialog;
import com.gallelia.ddy.ui.extend.view.ExtendView;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.activity.UploadApkActivity;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.manage.fragment.TabManageFragment;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.teen.activity.TeenModelExplainActivity;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.fragment.TabMyFragment;
import com.gallelia.ddy.ui.ysj.view.YSJIndextView;
import com.gallelia.ddy.yun.HuaWeiLiveActivity;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity as the app starts it, with the API server on a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Started once per class; per-test server state lives in the maps below. bodies is never
     * cleared, so it holds the last body each path ever received.
     */
    static final MockWebServer server = new MockWebServer();
    /** path -> data of a {"code":1} answer; other paths answer code 0 */
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    /**
     * Counts requests per path. ConcurrentHashMap.merge adds atomically, so hits from parallel
     * dispatcher threads are not lost.
     */
    static final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /** path -> body of the last request */
    static final Map<String, String> bodies = new ConcurrentHashMap<>();
    /** path -> answer held back until the latch is counted down */
    static final Map<String, java.util.concurrent.CountDownLatch> held = new ConcurrentHashMap<>();
    /**
     * path() turns these full addresses into the keys used by the maps.
     */
    static final HttpConstants http = new HttpConstants();
    ActivityController<MainActivity> controller;
    MainActivity activity;
    /**
     * The time of the most recent start; tearDown waits until 1.2 s after it.
     */
    long started;

    @BeforeClass
    public static void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // A held path blocks its dispatcher thread for up to 8 s. The request is counted
                // and its body stored only after release, so hits and bodies show nothing while it
                // waits.
                if (held.containsKey(request.getPath())) {
                    held.get(request.getPath()).await(8, java.util.concurrent.TimeUnit.SECONDS);
                }
                // Looked up after release, so a test can still change the answer while the request
                // is held.
                String data = answers.get(request.getPath());
                hits.merge(request.getPath(), 1, Integer::sum);
                bodies.put(request.getPath(), request.getBody().readUtf8());
                // There are three cases. With no entry, the answer is {"code":0,"msg":""}. An
                // entry starting with {"code" is sent as is, for example a refusal with its msg.
                // Any other entry is wrapped as data, so "{}" becomes
                // {"code":1,"msg":"","data":{}}.
                return new MockResponse().setBody(data == null ? "{\"code\":0,\"msg\":\"\"}"
                        : data.startsWith("{\"code\"") ? data : "{\"code\":1,\"msg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        String url = server.url("").toString();
        System.setProperty("ddy.api.base", url.substring(0, url.length() - 1));
    }

    @After
    public void tearDown() {
        // Shown dialogs are closed before the activity is destroyed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LoginManager.getInstance().logout();
        // each start's presenter fetches coupons 1 s later: let that find no login here, not fire in a later test
        try {
            // If the test started at t and it is now t+300 ms, this sleeps 900 ms. If 1.2 s have
            // already passed, max makes the sleep 0.
            Thread.sleep(Math.max(0, started + 1200 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        answers.clear();
        hits.clear();
        // Releases any dispatcher threads still waiting on a held answer before the map is
        // cleared.
        held.values().forEach(java.util.concurrent.CountDownLatch::countDown);
        held.clear();
    }

    /**
     * Only the path, so full addresses and literal paths such as "/api/Ad/GetAdInfo" give the same
     * key.
     */
    static String path(String address) {
        return java.net.URI.create(address).getPath();
    }

    /** the push service's broadcast for a notification the user opened */
    static void opened(String extra) {
        // The category and EXTRA match what the receiver reads. The broadcast goes through the
        // application, and idle() then runs the receiver and any work it posts.
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.cyjh.ddyun");
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra("cn.jpush.android.EXTRA", extra));
        idle();
    }

    /**
     * started is set before setup so that tearDown's wait counts from the very start of the
     * presenter's timers.
     */
    void start(Intent intent) {
        started = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Overwrites UCID with "u1" on the given info before it becomes the logged-in user.
     */
    static void login(UserInfo info) {
        info.UCID = "u1";
        LoginManager.getInstance().setInfo(info);
    }

    /**
     * Runs the main-looper tasks due within the next 20 ms of looper time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Checks before each idle, so a condition that already holds returns without running the
     * looper. The test fails after 8 s.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    TabLayout tabs() {
        return activity.findViewById(R.id.tablayout);
    }

    /**
     * The first visible fragment; null when none is.
     */
    Fragment shown() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /**
     * Tab 0 shows the home view, tab 1 an ExtendView and tab 3 TabMyFragment, with only one
     * fragment visible at a time. The hot dot stays hidden when no new version is found.
     */
    @Test
    public void startShowsFourTabsAndSwitchesTheirFragments() {
        start(new Intent());
        assertEquals(4, tabs().getTabCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tab_item_my_layout_img_hot_dot).getVisibility());
        assertTrue(shown().getView() instanceof YSJIndextView);
        tabs().getTabAt(1).select();
        idle();
        assertTrue(shown().getView() instanceof ExtendView);
        tabs().getTabAt(3).select();
        idle();
        assertTrue(shown() instanceof TabMyFragment);
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        // a new intent and a push "TAB" message select the tab they name
        controller.newIntent(new Intent().putExtra("tableat", 2));
        idle();
        assertTrue(shown() instanceof TabManageFragment);
        opened("{\"openType\":\"TAB\",\"data\":\"0\"}");
        assertEquals(0, tabs().getSelectedTabPosition());
        assertTrue(shown().getView() instanceof YSJIndextView);
    }

    /**
     * On the first start VersionUpdate has no entry, so it gets code 0. The test expects the fail
     * toast and no dialog. The second start answers VersionCode 99, which shows an update dialog
     * with Content as the message and VersionName in the title, and makes the hot dot visible.
     */
    @Test
    public void versionAnswerShowsUpdateDialogOrFailToastAndShortcutsSync() throws Exception {
        start(new Intent());
        waitFor(() -> activity.getString(R.string.version_check_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only the first activity is destroyed here; start() replaces controller, so tearDown
        // destroys the second one.
        controller.pause().stop().destroy();
        // The shortcut list is expected to be stored as each package name followed by a comma:
        // "com.a,com.b,".
        answers.put("/api/Setting/AppsShortcut", "[{\"PackageName\":\"com.a\"},{\"PackageName\":\"com.b\"}]");
        answers.put("/api/Setting/VersionUpdate", "{\"VersionCode\":99,\"VersionName\":\"2.0\",\"Content\":\"修复问题\",\"DownloadUrl\":\"http://127.0.0.1/a.apk\"}");
        start(new Intent());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("2.0"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_item_my_layout_img_hot_dot).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts an intent whose data is the DownloadUrl.
        assertEquals("http://127.0.0.1/a.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        waitFor(() -> "com.a,com.b,".equals(com.blankj.utilcode.util.SPUtils.getInstance("UserLocalInstalleds").getString("ResponeAppsShortcut")));
    }

    /**
     * A logged-in user with a Bulletin but no Phone and no reminders. The start shows the bulletin
     * alert, a plain Dialog and the phone-bind question, and no duration card. A later pause and
     * resume adds no dialog.
     */
    @Test
    public void loggedInStartShowsBulletinLockGuideAndPhoneBindOnce() {
        UserInfo user = new UserInfo();
        user.Bulletin = new com.gallelia.ddy.ui.welcome.bean.BulletinInfo();
        user.Bulletin.Title = "公告";
        user.Bulletin.Content = "今晚维护";
        login(user);
        start(new Intent());
        AlertDialog bulletin = alert("今晚维护");
        assertEquals("公告", shadowOf(bulletin).getTitle().toString());
        // Compares the exact class, so only a dialog created as Dialog itself matches, not an
        // AlertDialog or another subclass.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.getClass() == Dialog.class));
        assertNull(DurationCardDialog.sLongCardDialog);
        // The user has no Phone, and this question is shown with it.
        AlertDialog bind = alert(activity.getString(R.string.phone_bind_ask));
        bind.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(com.gallelia.ddy.ui.my.activity.PhoneBindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The dialog count before the pause and resume, so that any dialog shown again on resume
        // would raise it.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().resume();
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * While logged out, the home add button opens LoginActivity. An empty id toasts
     * login_ucid_empty. A code 0 answer toasts the server's msg and leaves the screen open and the
     * user logged out. An answer wrapped as code 1 logs in u12, finishes the login screen and
     * loads the order list once.
     */
    @Test
    public void loggedOutClickOpensLoginWhoseUserIdLogsInAndLoadsTheOrders() throws Exception {
        String userInfo = path(http.USER_INFO);
        answers.put(path(http.ORDER_LIST), "[{\"OrderId\":11},{\"OrderId\":12}]");
        start(new Intent());
        ViewPager pager = activity.findViewById(R.id.vp_card);
        activity.findViewById(R.id.index_head_add).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, open).setup();
        EditText id = login.get().findViewById(R.id.login_edt_ucid);
        View button = login.get().findViewById(R.id.login_btn);
        // Clicked while the id field is still empty.
        button.performClick();
        assertEquals(activity.getString(R.string.login_ucid_empty), ShadowToast.getTextOfLatestToast());
        // a refusal leaves the screen open with the server's message
        answers.put(userInfo, "{\"code\":0,\"msg\":\"用户不存在\"}");
        id.setText("u9");
        button.performClick();
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        // One hit in total shows that the empty-id click sent no request.
        assertEquals(1, (int) hits.get(userInfo));
        assertFalse(login.get().isFinishing() || LoginManager.getInstance().isLogin());
        // "{}" is wrapped into a code 1 answer with empty data, which is enough to log in.
        answers.put(userInfo, "{}");
        id.setText("u12");
        button.performClick();
        waitFor(() -> login.get().isFinishing());
        assertEquals("UCID=u12", bodies.get(userInfo));
        // Two orders give three pages; the returning-user test below gets two pages from one
        // order.
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(1, (int) hits.get(path(http.ORDER_LIST)));
        // This controller is not tracked by tearDown, so it is destroyed here.
        login.pause().stop().destroy();
    }

    /**
     * The user-info request for the stored id is held until the activity has been created and
     * started but not resumed. Releasing it must log the user in, load the orders once with
     * UCID=u22r, show the bulletin exactly once, and start no other screen.
     */
    @Test
    public void returningUserStartLoadsTheOrdersAndShowsTheBulletinOnce() throws Exception {
        String userInfo = path(http.USER_INFO);
        answers.put(userInfo, "{\"Bulletin\":{\"Title\":\"公告\",\"Content\":\"今晚维护\"}}");
        answers.put(path(http.ORDER_LIST), "[{\"OrderId\":11}]");
        java.util.concurrent.CountDownLatch answer = new java.util.concurrent.CountDownLatch(1);
        held.put(userInfo, answer);
        // The stored id that the Application's start reads.
        com.gallelia.ddy.tools.utils.SharepreferenceUtils.setSharedPreferencesToString("login_ucid", "u22r");
        // the app starts with the stored user id; its user info arrives after the home view is built
        // logged out and before that view is attached to the window
        com.gallelia.ddy.application.BaseApplication.getInstance().onCreate();
        started = System.currentTimeMillis();
        controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.vp_card);
        // Still logged out while the answer is held.
        assertFalse(LoginManager.getInstance().isLogin());
        // Released only now, after the home view exists and before it is resumed or attached.
        answer.countDown();
        waitFor(() -> LoginManager.getInstance().isLogin());
        // The remaining lifecycle steps run only after login has completed.
        controller.postCreate(null).resume().visible();
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals("UCID=u22r", bodies.get(userInfo));
        assertEquals(1, (int) hits.get(path(http.ORDER_LIST)));
        assertTrue(bodies.get(path(http.ORDER_LIST)).contains("UCID=u22r"));
        // Counts alerts whose message is the bulletin content, which must be exactly one.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && "今晚维护".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Finds a shown AlertDialog by its exact message; the AssertionError names the message when
     * none matches.
     */
    static AlertDialog alert(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
                return (AlertDialog) d;
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    /**
     * There are three reminder groups of one item each. Closing the dialog hides it and clears the
     * static sLongCardDialog, and a second start shows no duration card.
     */
    @Test
    public void remindersShowDurationCardWithAllGroupsOncePerDay() {
        UserInfo user = new UserInfo();
        user.Phone = "13800000000";
        user.RemindInfos = reminds(com.gallelia.ddy.ui.login.bean.respone.RemindInfo.class);
        user.VMonthRemindInfos = reminds(com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo.class);
        user.GMonthRemindInfos = reminds(com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo.class);
        login(user);
        start(new Intent());
        DurationCardDialog dialog = DurationCardDialog.sLongCardDialog;
        assertTrue(dialog.isShowing());
        RecyclerView.Adapter adapter = ((RecyclerView) dialog.findViewById(R.id.dialog_duration_card_rcy)).getAdapter();
        // header, row, spacer, header, row, spacer, header, row: the 时长卡 group comes first
        assertEquals(8, adapter.getItemCount());
        // Eight items come from three groups of a header and a row each, plus a spacer between
        // groups: 3 × 2 + 2 = 8.
        int[] types = {-100, 0, -101, -100, 0, -101, -100, 0};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], adapter.getItemViewType(i));
        }
        dialog.findViewById(R.id.dialog_duration_card_img_close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(DurationCardDialog.sLongCardDialog);
        controller.pause().stop().destroy();
        start(new Intent());
        assertNull(DurationCardDialog.sLongCardDialog);
    }

    /**
     * TypeToken.getParameterized builds List<type>, so one JSON text fills both the RemindInfo
     * list and the MonthCardRemindInfo lists.
     */
    static <T> java.util.List<T> reminds(Class<T> type) {
        return new Gson().fromJson("[{\"Title\":\"卡\",\"Content\":\"明天到期\"}]",
                com.google.gson.reflect.TypeToken.getParameterized(java.util.List.class, type).getType());
    }

    /**
     * An index ad with ShowNum 1 is fetched before the start, and the test waits until the advert
     * flag is stored in share_name_file. The start then shows the center ad dialog, sets
     * bShow_IndexCenterAdDialog and stores a show count of 1. Closing the dialog clears the flag,
     * and a second start adds no dialog.
     */
    @Test
    public void centerAdShowsAndCountsItsShowsPerDay() throws Exception {
        answers.put("/api/Ad/GetAdInfo", "{\"IsShowIndexAd\":true,\"IndextAd\":[{\"Img\":\"" + server.url("/a.png")
                + "\",\"ShowNum\":1,\"Title\":\"活动\"}]}");
        // The image URL points at this server, where /a.png has no entry and so is answered with
        // code 0 JSON.
        com.gallelia.ddy.manager.ADManager.getInstance().requestAd();
        waitFor(() -> com.zennovik.commlib.utils.MySharepreferenceUtil.getSharePreBoolean(RuntimeEnvironment.getApplication(),
                "share_name_file", "SHARE_FILE_NAME_FOR_ADVERT", false));
        start(new Intent());
        // The ad dialog is found by its image view, since it is not an AlertDialog with a message.
        Dialog ad = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.dialog_index_center_ad_img) != null).findFirst().get();
        assertTrue(ad.isShowing());
        assertTrue(com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog);
        assertEquals(1, com.gallelia.ddy.tools.utils.SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0));
        ad.findViewById(R.id.dialog_index_center_ad_close).performClick();
        assertFalse(com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog);
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        start(new Intent());
        // With one show already counted against ShowNum 1, the next start shows no new dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The coupon tip appears on the login event, with WillExpireCardNum 2. The coupon activity
     * first answers code 50 and is asked once more after the answer changes, showing a dialog with
     * its Datas title and setting CouponCardNum 3. Selecting the tab at index 3 fetches the counts
     * (5, and voucher 2 as ExchangeCouponCardNum) and the unread coupons dialog. The tip is hidden
     * afterwards.
     */
    @Test
    public void loginShowsCouponTipThenDialogsAndCounts() throws Exception {
        UserInfo user = new UserInfo();
        user.Phone = "13800000000";
        user.WillExpireCardNum = 2;
        // This answer starts with {"code", so code 50 is passed through unwrapped.
        answers.put("/api/Coupon/GetCouponActivity", "{\"code\":50,\"msg\":\"\"}");
        answers.put("/api/Coupon/GetNoReadCoupon", "{\"Datas\":[{\"Title\":\"新人礼包\"}]}");
        answers.put("/api/Coupon/GetCouponCount", "{\"CouponCardNum\":5,\"VoucherCardNum\":2}");
        start(new Intent());
        TextView tip = activity.findViewById(R.id.common_footer_tips);
        assertEquals(View.GONE, tip.getVisibility());
        login(user);
        // EventBus 2 delivers onEvent on the posting thread, so the tip is already visible on the
        // next line without idling.
        EventBus.getDefault().post(new MyEvent.LoginSuccessEvent());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(String.format(activity.getString(R.string.coupon_over_num), 2), tip.getText().toString());
        // code 50 retries after 2 s
        waitFor(() -> hits.containsKey("/api/Coupon/GetCouponActivity"));
        // Swapped in after the first hit, so that the second request gets the coupon data.
        answers.put("/api/Coupon/GetCouponActivity", "{\"CouponCountCardNum\":3,\"ExchangeCouponCardNum\":1,\"Datas\":[{\"Title\":\"满减券\"}]}");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Two hits: the code 50 answer and exactly one repeat.
        assertEquals(2, (int) hits.get("/api/Coupon/GetCouponActivity"));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("满减券"));
        assertEquals(3, LoginManager.getInstance().getInfo().CouponCardNum);
        // The tab at index 3 is the one whose selection brings the count and unread-coupon
        // requests.
        tabs().getTabAt(3).select();
        waitFor(() -> LoginManager.getInstance().getInfo().CouponCardNum == 5);
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("新人礼包"));
        // VoucherCardNum 2 replaces the 1 set earlier from ExchangeCouponCardNum.
        assertEquals(2, LoginManager.getInstance().getInfo().ExchangeCouponCardNum);
        assertEquals(View.GONE, tip.getVisibility());
    }

    /**
     * A runParam naming order 7 gets a code 1 detail answer with OrderStatus 3 and a msg. The msg
     * is toasted and no current order is set. A FromShortCut event for order 8 with OrderStatus 2
     * makes it the current order, and its cloud phone ends up with the preset app installed.
     */
    @Test
    public void shortcutOpensTheOrderOrShowsTheServerMessage() throws Exception {
        UserInfo user = new UserInfo();
        user.Phone = "13800000000";
        login(user);
        // Passed through as is because it starts with {"code"; the msg comes with code 1.
        answers.put("/api/Order/GetOrderDetail", "{\"code\":1,\"msg\":\"订单已到期\",\"data\":{\"OrderId\":7,\"OrderStatus\":3}}");
        start(new Intent().putExtra("runParam", "{\"OrderId\":7}"));
        waitFor(() -> ShadowToast.showedToast("订单已到期"));
        // The current order stays null after the status-3 answer.
        assertNull(com.gallelia.ddy.manager.OrderManager.getInstance().orderInfos);
        // The answers for the second attempt, with its status change and a preset list of one app.
        answers.put("/api/Order/GetOrderDetail", "{\"OrderId\":8,\"OrderStatus\":2}");
        answers.put(path(http.ORDER_STATUS_ALTER), "{\"OrderId\":8}");
        answers.put(path(http.PRESET_INFO), "{\"ChannelPresetApps\":[{\"AppPackName\":\"com.preset.a\",\"AppUrl\":\"http://127.0.0.1/a.apk\"}]}");
        com.gallelia.ddy.ui.welcome.model.PresetManger presets = com.gallelia.ddy.ui.welcome.model.PresetManger.getInstance();
        presets.requestPreset();
        waitFor(() -> presets.getChannelPresetApps() != null && presets.getChannelPresetApps().size() == 1);
        // shortcutParam is the same JSON form as the runParam extra.
        MyEvent.FromShortCut event = new MyEvent.FromShortCut();
        event.shortcutParam = "{\"OrderId\":8}";
        EventBus.getDefault().post(event);
        waitFor(() -> com.gallelia.ddy.manager.OrderManager.getInstance().orderInfos != null);
        assertEquals(8, com.gallelia.ddy.manager.OrderManager.getInstance().orderInfos.OrderId);
        // the order's new cloud phone gets the preset app
        String[] state = new String[1];
        // Asks for the install state on every round. The one-element array lets the callback pass
        // its result out of the lambda, and the condition holds once the state is STATE_INSTALLED.
        waitFor(() -> {
            com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper.getInstance().getInstallState(
                    com.gallelia.ddy.manager.OrderManager.getInstance().orderInfos, "com.preset.a",
                    new com.cyjh.ddysdk.device.command.DdyDeviceCommandContract.Callback<String>() {
                        public void success(String s) {
                            state[0] = s;
                        }

                        public void failuer(com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants e, String s) {
                        }
                    });
            return com.cyjh.ddysdk.device.command.DdyDevice.STATE_INSTALLED.equals(state[0]);
        });
    }

    /**
     * A camera event with empty json starts CaptureActivity for a result. A QR result goes to the
     * device of the current order 9, then the live screen opens. With json set, the camera helper
     * gets the json and an order whose DeviceTcpHost is the event's host. A RecordEvent with event
     * 3 opens the live screen again.
     */
    @Test
    public void cameraOrQrResultGoesToTheDeviceAndBackToLive() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        start(new Intent());
        com.cyjh.ddysdk.order.base.bean.OrderInfoRespone order = new com.cyjh.ddysdk.order.base.bean.OrderInfoRespone();
        order.OrderId = 9;
        com.gallelia.ddy.manager.OrderManager.getInstance().orderInfos = order;
        com.cyjh.ddysdk.device.command.DdyDevice device = new com.cyjh.ddysdk.device.command.DdyDevice();
        com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper.getInstance().setDevice(9, device);
        LiveEvent.LiveCameraEvent camera = new LiveEvent.LiveCameraEvent();
        camera.sdkBean = new MWYSdkBean();
        camera.sdkBean.DeviceHost = "127.0.0.1:9";
        camera.json = "";
        EventBus.getDefault().post(camera);
        // Started for a result, so it is taken from the for-result list, not the plain started
        // list.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // result_type 1 with result_string carries the scanned text back to the activity.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "qr-text"));
        assertEquals("qr-text", device.qrcode);
        assertLive(shadowOf(activity).getNextStartedActivity());
        // The same event is posted again with non-empty json.
        camera.json = "{\"w\":640}";
        EventBus.getDefault().post(camera);
        assertEquals("{\"w\":640}", com.cyjh.ddysdk.device.camera.DdyDeviceCameraHelper.getInstance().json);
        assertEquals("127.0.0.1:9", com.cyjh.ddysdk.device.camera.DdyDeviceCameraHelper.getInstance().order.DeviceTcpHost);
        // This event carries the same sdk bean, so the live screen gets the same host.
        LiveEvent.RecordEvent record = new LiveEvent.RecordEvent();
        record.event = 3;
        record.mwySdkBean = camera.sdkBean;
        EventBus.getDefault().post(record);
        assertLive(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Matches what toHuaWeiLiveActivity builds: the host in "deviceHost" and the NEW_TASK flag.
     */
    static void assertLive(Intent live) {
        assertEquals(HuaWeiLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("127.0.0.1:9", live.getStringExtra("deviceHost"));
        assertTrue((live.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * After two upload events, the next started intent is UploadApkActivity with times 2. A logout
     * that asks for the login screen selects the tab at index 3 and starts LoginActivity.
     */
    @Test
    public void eventsOpenUploadApkAndLogin() {
        start(new Intent());
        // Two posts, to check the times extra counts them.
        EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity());
        EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity());
        Intent upload = shadowOf(activity).getNextStartedActivity();
        assertEquals(UploadApkActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("times", 0));
        MyEvent.LogoutEvent logout = new MyEvent.LogoutEvent();
        logout.isNeedJumpLoginUI = true;
        EventBus.getDefault().post(logout);
        // The tab at index 3 is selected by the logout.
        assertEquals(3, tabs().getSelectedTabPosition());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The teen dialog shows on the first start. Its entry text closes it, clears the static
     * teenDialog and opens TeenModelExplainActivity, and a second start shows no teen dialog.
     */
    @Test
    public void teenDialogAtTheDaysFirstStartOpensTheExplainPage() {
        start(new Intent());
        TeenModelDialog dialog = TeenModelDialog.teenDialog;
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.teen_dialog_in_tv).performClick();
        assertFalse(dialog.isShowing());
        assertNull(TeenModelDialog.teenDialog);
        Intent explain = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeenModelExplainActivity.class.getName(), explain.getComponent().getClassName());
        controller.pause().stop().destroy();
        start(new Intent());
        assertNull(TeenModelDialog.teenDialog);
    }

    /**
     * The first back shows the exit toast and keeps the activity. The second back finishes it and
     * stores "end" under uploadStatus.
     */
    @Test
    public void backTwiceExits() {
        start(new Intent());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.common_message_exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Stored by the exit path.
        assertEquals("end", com.gallelia.ddy.tools.utils.SharepreferenceUtils.getSharedPreferencesToString("uploadStatus", ""));
    }

    /**
     * With no activity running, an NL notification starts MainActivity in a new task. Starting it
     * with that intent opens WXPayEntryActivity, whose extras hold the URL. Once it is running,
     * ACTIVITY opens the named class, and needLogin "1" while logged out opens LoginActivity.
     */
    @Test
    public void openedNotificationStartsTheMainScreenOrOpensItsPage() {
        // not running: the main screen starts with the notification's extras
        opened("{\"openType\":\"NL\",\"data\":\"http://127.0.0.1/page\"}");
        // Read from the application's shadow, because no activity exists yet.
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The started intent is used as is, so MainActivity gets the notification's extras.
        start(main);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(com.cyjh.ddyun.wxapi.WXPayEntryActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getExtras().toString().contains("http://127.0.0.1/page"));
        // "data" holds the fully qualified name of the activity to open.
        opened("{\"openType\":\"ACTIVITY\",\"data\":\"" + UploadApkActivity.class.getName() + "\"}");
        assertEquals(UploadApkActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The same NL link with needLogin "1"; no user is logged in here.
        opened("{\"openType\":\"NL\",\"data\":\"http://127.0.0.1/page\",\"needLogin\":\"1\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
