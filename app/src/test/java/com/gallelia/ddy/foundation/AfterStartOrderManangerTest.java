/*
 * Tests what AfterStartOrderMananger does once an order has started. It syncs the order's root
 * setting, runs the shortcut app, pushes the folder list and any missing preset app to the cloud
 * phone, and sends the locally installed app list over the device control port only on the first
 * run per order. The tests also check that a changed shortcut set clears the stored per-order
 * flags, and that starOrderAskLock either starts the order or toasts the server's refusal. An
 * ApiServer answers the HTTP calls, and a loopback ServerSocket records what reaches the control
 * port.
 */
package com.gallelia.ddy.foundation;

import com.blankj.utilcode.util.SPUtils;
import com.cyjh.ddysdk.device.command.DdyDevice;
import com.cyjh.ddysdk.device.command.DdyDeviceCommandHelper;
import com.cyjh.ddysdk.order.base.bean.DdyOrderStatusAlterRespone;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.welcome.model.PresetManger;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric lets the Android classes used here, such as SPUtils and Toast, run on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AfterStartOrderManangerTest {

    /**
     * A new one is made in each setUp; its constructor points the app's API base at it.
     */
    private ApiServer api;
    /**
     * Holds the full endpoint addresses; ApiServer keys its answers and bodies by the path part of
     * each.
     */
    private final HttpConstants http = new HttpConstants();
    /** the cloud phone's control port: one entry per connection, the line it got */
    private ServerSocket control;
    /**
     * A CopyOnWriteArrayList, because the accept thread appends while the test thread reads it
     * inside waitFor conditions.
     */
    private final List<String> lines = new CopyOnWriteArrayList<>();
    /**
     * The one device registered under every order id that order() builds. Its fields record what
     * the manager did (runs, folders, installs), and setUp seeds its rooted flag and install
     * states.
     */
    private final DdyDevice device = new DdyDevice();
    private String host;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        // Port 0 picks a free port; the socket is bound to loopback with a backlog of 5.
        control = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        host = "127.0.0.1:" + control.getLocalPort();
        // Each accepted connection adds exactly one entry, its first line. A peer that closes
        // without sending gives the text "null" through the string concatenation. The socket is
        // then closed. Closing the server socket in tearDown makes accept throw, which ends the
        // loop and the thread.
        new Thread(() -> {
            try {
                while (true) {
                    Socket s = control.accept();
                    lines.add("" + new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8")).readLine());
                    s.close();
                }
            } catch (Exception closed) {
            }
        }).start();
        // Root sync succeeds, one folder holds com.short, and two preset apps are listed, b before
        // a.
        api.answer(http.APP_SYNC_ORDERROOT, "{\"code\":1,\"msg\":\"\"}");
        api.answer(http.APPS_FOLDERS, "{\"code\":1,\"data\":[{\"FolderName\":\"游戏\",\"PackageNames\":[\"com.short\"]}]}");
        api.answer(http.PRESET_INFO, "{\"code\":1,\"data\":{\"ChannelPresetApps\":["
                + "{\"AppPackName\":\"com.preset.b\",\"AppUrl\":\"http://127.0.0.1/b.apk\"},"
                + "{\"AppPackName\":\"com.preset.a\",\"AppUrl\":\"http://127.0.0.1/a.apk\"}]}}");
        // com.short starts out installed and com.preset.b is given state "2". The first test then
        // expects an install only for com.preset.a and b's state left unchanged.
        device.rooted = true;
        device.installStates.put("com.short", DdyDevice.STATE_INSTALLED);
        device.installStates.put("com.preset.b", "2");
        // This list later arrives on the control socket as the "Apps" array, in the same order.
        AfterStartOrderMananger.getInstance().UpdateUserLocalInstalledApkinfo(Arrays.asList("com.local.x", "com.local.y"));
    }

    @After
    public void tearDown() throws Exception {
        // Closing the control socket stops the accept thread; shutting the server down frees its
        // port for the next test.
        control.close();
        api.server.shutdown();
    }

    /**
     * Each order built here points at the control socket and has the shared device registered
     * under its id with the SDK's command helper.
     */
    private OrderInfoRespone order(long id) {
        OrderInfoRespone order = new OrderInfoRespone();
        order.OrderId = id;
        order.DeviceTcpHost = host;
        DdyDeviceCommandHelper.getInstance().setDevice(id, device);
        return order;
    }

    @Test
    public void afterStartOrderDoesItsWorkAndSendsInstalledAppsOncePerOrder() throws Exception {
        // Both presets must be loaded before the order starts, so that the install assertions
        // below see two entries to compare.
        PresetManger.getInstance().requestPreset();
        ApiServer.waitFor(() -> PresetManger.getInstance().getChannelPresetApps() != null
                && PresetManger.getInstance().getChannelPresetApps().size() == 2);
        OrderManager.getInstance().orderInfos = order(9);
        DdyOrderStatusAlterRespone started = new DdyOrderStatusAlterRespone();
        started.OrderId = 9;
        started.DeviceTcpHost = host;
        ShortCutParam shortCut = new ShortCutParam();
        shortCut.packageName = "com.short";
        shortCut.activityName = "com.short.Main";

        // The work finishes on other threads, so the wait covers all four effects: one control
        // line, the folder list, one root-sync body and one install.
        AfterStartOrderMananger.getInstance().afterStartOrder(started, shortCut);
        ApiServer.waitFor(() -> lines.size() == 1 && device.folders != null
                && api.bodies(http.APP_SYNC_ORDERROOT).size() == 1 && device.installUrls.size() == 1);
        // The control line is JSON, with the local app list under "Apps" and the order under
        // "Info".
        JsonObject sent = JsonParser.parseString(lines.get(0)).getAsJsonObject();
        assertEquals("[\"com.local.x\",\"com.local.y\"]", sent.get("Apps").toString());
        assertEquals(9, sent.getAsJsonObject("Info").get("OrderId").getAsLong());
        // Root sync is form-encoded; only its first two fields are pinned here.
        assertTrue(api.bodies(http.APP_SYNC_ORDERROOT).get(0).startsWith("OrderId=9&RoComCphNonRoot=0&"));
        // The shortcut is run as "package/activity".
        assertEquals(Arrays.asList("com.short/com.short.Main"), device.runs);
        assertEquals("[{\"FolderName\":\"游戏\",\"PackageNames\":[\"com.short\"]}]", device.folders);
        assertEquals("http://127.0.0.1/a.apk", device.installUrls.get("com.preset.a"));
        assertNull(device.installUrls.get("com.preset.b"));
        assertEquals("2", device.installStates.get("com.preset.b"));

        // the same order again: everything but the installed apps
        AfterStartOrderMananger.getInstance().afterStartOrder(started, null);
        // The repeat sends a second root sync and a second folder request. The 300 ms pause gives
        // any late control-socket send time to arrive before the count is checked to still be one.
        ApiServer.waitFor(() -> api.bodies(http.APP_SYNC_ORDERROOT).size() == 2 && api.bodies(http.APPS_FOLDERS).size() == 2);
        Thread.sleep(300);
        assertEquals(1, lines.size());
    }

    /**
     * The flag stored under order id "9" is cleared whenever the shortcut package set differs from
     * the stored one. With a,b it is cleared. With b,a it stays, so order does not count. With a
     * it is cleared, since there is one package fewer. With a,c it is cleared, since a package is
     * swapped.
     */
    @Test
    public void changedShortcutSetResetsTheOrders() {
        SPUtils store = SPUtils.getInstance("UserLocalInstalleds");
        AfterStartOrderMananger manager = AfterStartOrderMananger.getInstance();
        store.put("9", true);
        manager.TryResetUserLocalInstalled(shortcuts("a", "b"));
        assertFalse(store.getBoolean("9", false));

        store.put("9", true);
        manager.TryResetUserLocalInstalled(shortcuts("b", "a"));
        assertTrue(store.getBoolean("9", false));
        manager.TryResetUserLocalInstalled(shortcuts("a"));
        assertFalse(store.getBoolean("9", false));
        store.put("9", true);
        manager.TryResetUserLocalInstalled(shortcuts("a", "c"));
        assertFalse(store.getBoolean("9", false));
    }

    /**
     * Builds shortcuts that carry only a package name, in the given order.
     */
    private static List<ResponeAppsShortcut> shortcuts(String... packages) {
        ResponeAppsShortcut[] list = new ResponeAppsShortcut[packages.length];
        for (int i = 0; i < packages.length; i++) {
            list[i] = new ResponeAppsShortcut();
            list[i].PackageName = packages[i];
        }
        return Arrays.asList(list);
    }

    /**
     * A code 1 status answer for order 11 at the control host leads on to the after-start work
     * (one control line, one folder request) and sets the "11" flag. A code 0 answer is shown as a
     * toast of its msg and leaves "12" unset.
     */
    @Test
    public void starOrderAskLockStartsTheOrderOrToastsTheRefusal() throws Exception {
        api.answer(http.ORDER_STATUS_ALTER, "{\"code\":1,\"msg\":\"\",\"data\":{\"OrderId\":11,\"DeviceTcpHost\":\"" + host + "\"}}");
        OrderManager.getInstance().starOrderAskLock(order(11), 0, BaseApplication.getInstance(), null);
        ApiServer.waitFor(() -> lines.size() == 1 && api.bodies(http.APPS_FOLDERS).size() == 1);
        assertTrue(api.bodies(http.ORDER_STATUS_ALTER).get(0).startsWith("OrderId=11&"));
        assertTrue(SPUtils.getInstance("UserLocalInstalleds").getBoolean("11", false));

        api.answer(http.ORDER_STATUS_ALTER, "{\"code\":0,\"msg\":\"设备维护中\"}");
        OrderManager.getInstance().starOrderAskLock(order(12), 0, BaseApplication.getInstance(), null);
        ApiServer.waitFor(() -> "设备维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SPUtils.getInstance("UserLocalInstalleds").getBoolean("12", false));
    }
}
