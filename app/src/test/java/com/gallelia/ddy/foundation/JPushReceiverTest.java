/*
 * Sends the push service's MESSAGE_RECEIVED broadcast with an order message and checks what the
 * app's receiver posts. Every order push posts FefreshOrderInfo with the order id. Status "4" also
 * fetches the user info, which posts GetUserInfoSuccessEvent and updates the unread count. The
 * third test counts JPushInterface tag calls after setPushTag, both while the service keeps
 * answering 6002 and after it answers 0. tearDown unregisters the collector, logs out and sets the
 * service answer back to 0, because these are process-wide.
 */
package com.gallelia.ddy.foundation;

import android.content.Intent;

import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.jpush.JPushHelper;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * greenrobot EventBus 2 finds handlers by the public method name onEvent and the event's type,
     * so these methods must keep that name and signature.
     */
    public static class Events {
        /**
         * Filled in posting order; the tests check both its size and the position of each event.
         */
        final List<Object> got = new ArrayList<>();

        public void onEvent(MyEvent.FefreshOrderInfo e) {
            got.add(e);
        }

        public void onEvent(MyEvent.GetUserInfoSuccessEvent e) {
            got.add(e);
        }

        /** an already logged-in user's refresh is no login */
        public void onEvent(MyEvent.LoginSuccessEvent e) {
            got.add(e);
        }
    }

    /**
     * Registered only by the tests that need it, and always unregistered in tearDown so it gets no
     * later test's events.
     */
    private final Events events = new Events();
    private ApiServer api;

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(events);
        LoginManager.getInstance().logout();
        // The service answer is static, so it is set back to 0 here for later tests.
        JPushInterface.setServiceResponse(0);
        if (api != null) {
            api.server.shutdown();
        }
    }

    /**
     * The "data" field of EXTRA is itself a JSON string, so the inner quotes are escaped.
     * push("2", "41") gives {"data":"{\"orderStatus\":\"2\",\"orderId\":\"41\"}"}.
     */
    private void push(String status, String orderId) {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
        intent.addCategory("com.cyjh.ddyun");
        intent.putExtra("cn.jpush.android.MESSAGE", "order");
        // a null status leaves the field out
        intent.putExtra("cn.jpush.android.EXTRA", "{\"data\":\"{" + (status == null ? "" : "\\\"orderStatus\\\":\\\"" + status
                + "\\\",") + "\\\"orderId\\\":\\\"" + orderId + "\\\"}\"}");
        // The broadcast goes through the app context, reaching whatever receiver the app registers
        // for this action and category.
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    @Test
    public void orderPushRefreshesTheOrderAndStatus4TheUserInfo() throws Exception {
        api = new ApiServer();
        String userInfo = new HttpConstants().USER_INFO;
        // UnReadMsgNum 3 in this answer is what getUnReadMsgNum returns at the end of the test.
        api.answer(userInfo, "{\"code\":1,\"msg\":\"\",\"data\":{\"UCID\":\"u1\",\"UnReadMsgNum\":3}}");
        UserInfo me = new UserInfo();
        me.UCID = "u1";
        // A logged-in user u1, so the status-4 refresh sends UCID=u1.
        LoginManager.getInstance().setInfo(me);
        EventBus.getDefault().register(events);

        // Status 2 posts only the order refresh.
        push("2", "41");
        ApiServer.waitFor(() -> events.got.size() == 1);
        assertEquals(41, ((MyEvent.FefreshOrderInfo) events.got.get(0)).orderId);

        // Status 4 posts the refresh first, then the user-info event, which makes three entries in
        // all.
        push("4", "42");
        ApiServer.waitFor(() -> events.got.size() == 3);
        assertEquals(42, ((MyEvent.FefreshOrderInfo) events.got.get(1)).orderId);
        assertTrue(events.got.get(2) instanceof MyEvent.GetUserInfoSuccessEvent);
        // Exactly one user-info request, and it comes from the status-4 push only.
        assertEquals(Collections.singletonList("UCID=u1"), api.bodies(userInfo));
        assertEquals(3, LoginManager.getInstance().getUnReadMsgNum());
    }

    @Test
    public void orderPushWithoutStatusRefreshesTheOrder() throws Exception {
        EventBus.getDefault().register(events);
        // The push has no orderStatus field, yet it still refreshes order 43.
        push(null, "43");
        ApiServer.waitFor(() -> events.got.size() == 1);
        assertEquals(43, ((MyEvent.FefreshOrderInfo) events.got.get(0)).orderId);
    }

    @Test
    public void tagTimeOutIsResentThreeTimesOnly() throws Exception {
        // The service answers 6002 to every tag call. The counter is static, so it is zeroed
        // before counting.
        JPushInterface.setServiceResponse(6002);
        JPushInterface.tagCalls = 0;
        JPushHelper.setPushTag(Collections.singleton("vip"));
        ApiServer.waitFor(() -> JPushInterface.tagCalls >= 4);
        ApiServer.idleFor(300);
        // One setPushTag gives the first call plus three resends, which is four calls. The 300 ms
        // idle shows no fifth call follows.
        assertEquals(4, JPushInterface.tagCalls);

        // a success starts the count again
        JPushInterface.setServiceResponse(0);
        // A success makes one call, bringing the total to 5. The idle below lets its answer be
        // handled before the failing answer is set again.
        JPushHelper.setPushTag(Collections.singleton("vip"));
        ApiServer.waitFor(() -> JPushInterface.tagCalls == 5);
        ApiServer.idleFor(300); // its success answer is handled before the next call times out
        JPushInterface.setServiceResponse(6002);
        JPushHelper.setPushTag(Collections.singleton("vip"));
        ApiServer.waitFor(() -> JPushInterface.tagCalls >= 9);
        ApiServer.idleFor(300);
        // The new failing call again gives four calls, 5 + 4 = 9. This shows the earlier success
        // reset the resend count.
        assertEquals(9, JPushInterface.tagCalls);
    }
}
