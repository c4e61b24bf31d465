/*
 * Robolectric tests that build YSJIndextView in a bare activity and check the requests it sends
 * and what it shows. A user is stored in LoginManager, and HTTP replies come from ApiServer. Each
 * reply is registered with api.ok before the step that needs it, and request bodies are read back
 * per path. One test follows the order list through a filter and an add; the other claims the
 * welfare and opens the ad.
 */
package com.gallelia.ddy.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.cyjh.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.view.YSJIndextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YSJIndextViewTest {
    private ApiServer api;
    private Activity activity;
    private String orderList;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        orderList = new HttpConstants().ORDER_LIST;
        // Registered before the view exists, since building the view alone produces the first
        // order-list request.
        api.ok(orderList, "[{\"OrderId\":11},{\"OrderId\":12}]");
        activity = Robolectric.setupActivity(Activity.class);
        UserInfo user = new UserInfo();
        user.UCID = "u1";
        // Turned on so that welfareAndAd finds the welfare panel visible.
        user.IsNewWelFare = true;
        LoginManager.getInstance().setInfo(user);
    }

    @After
    public void tearDown() throws Exception {
        // LoginManager is a shared instance, so the user set in setUp is cleared to keep the tests
        // apart.
        LoginManager.getInstance().logout();
        api.server.shutdown();
    }

    @Test
    public void ordersFilterAndAdd() {
        YSJIndextView view = new YSJIndextView(activity);
        activity.setContentView(view);
        ViewPager pager = view.findViewById(R.id.vp_card);
        // Two stubbed orders plus the add card give three pages. Page 0 is the add card and page 2
        // holds order 12, so current item 1 is the first order.
        ApiServer.waitFor(() -> pager.getAdapter().getCount() == 3);
        assertTrue(api.bodies(orderList).get(0).contains("Type=100") && api.bodies(orderList).get(0).contains("Id=-1"));
        assertEquals(1, pager.getCurrentItem());
        FrameLayout box = new FrameLayout(activity);
        // Pages are built into a detached FrameLayout so their views can be read without swiping
        // the pager.
        View add = (View) pager.getAdapter().instantiateItem(box, 0);
        View order = (View) pager.getAdapter().instantiateItem(box, 2);
        assertEquals(activity.getString(R.string.index_add_card), ApiServer.find(add, TextView.class).getText().toString());
        assertTrue(ApiServer.find(order, TextView.class).getText().toString().contains("12"));

        // filter: running
        view.findViewById(R.id.index_head_all).performClick();
        // The head opens a dialog; choosing its running entry relabels the head and sends a second
        // list request.
        ShadowDialog.getLatestDialog().findViewById(R.id.pop_choose_orderlist_run).performClick();
        TextView head = view.findViewById(R.id.index_head_all);
        assertEquals(activity.getString(R.string.index_game_run), head.getText().toString());
        ApiServer.waitFor(() -> api.bodies(orderList).size() == 2);
        assertTrue(api.bodies(orderList).get(1).contains("Type=2"));

        // add over a network that is not Wi-Fi: warning first, the add after confirming, then the list again
        String addOrder = new HttpConstants().ADD_ORDER;
        api.ok(addOrder, "null");
        view.findViewById(R.id.index_head_add).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        // Nothing is sent while the warning shows; only the positive button leads to the add.
        assertEquals(0, api.bodies(addOrder).size());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The third list request follows the add. By then exactly one add was sent, the running
        // filter (Type=2) still applies and the loading dialog is closed.
        ApiServer.waitFor(() -> api.bodies(orderList).size() == 3);
        assertEquals(1, api.bodies(addOrder).size());
        assertTrue(api.bodies(orderList).get(2).contains("Type=2"));
        assertFalse(loading.isShowing());
    }

    @Test
    public void welfareAndAd() {
        api.ok(new HttpConstants().GET_NEW_USER_WELFARE, "null");
        api.ok(new HttpConstants().AD_INFO, "{\"IndextRightAd\":[{\"Img\":\"\",\"JumpCommand\":\"NL\",\"JumpParameter\":\""
                + api.base() + "/ad\",\"Title\":\"活动\"}]}");
        ADManager.getInstance().requestAd();
        // The ad is awaited before the view is built, so the view is created with the ad already
        // held by ADManager.
        ApiServer.waitFor(() -> ADManager.getInstance().getIndextRightAd() != null);
        YSJIndextView view = new YSJIndextView(activity);
        activity.setContentView(view);
        View welfare = view.findViewById(R.id.view_ysj_index_rla_new_user_welfare);
        assertEquals(View.VISIBLE, welfare.getVisibility());
        view.findViewById(R.id.view_ysj_index_txt_onclick_get).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The panel hides once the claim reply arrives, and the loading dialog from the click must
        // be closed by then.
        ApiServer.waitFor(() -> welfare.getVisibility() == View.GONE);
        assertFalse(loading.isShowing());

        assertEquals(View.VISIBLE, view.findViewById(R.id.view_ysj_index_rla_ad).getVisibility());
        view.findViewById(R.id.view_ysj_index_img_ad).performClick();
        // Robolectric records the intent the ad click started; its url and title extras come from
        // the ad's JumpParameter and Title.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(api.base() + "/ad", page.getStringExtra("url"));
        assertEquals("活动", page.getStringExtra("title"));
    }
}
