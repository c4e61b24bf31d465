/*
 * Robolectric tests of ExtendView placed in a bare Activity and fed by an ApiServer that is
 * started before each test and shut down after it, with the login state cleared. One test serves a
 * three-entry service list and checks the request, the rows, and what a click on each row does
 * when logged out and logged in. The other loads preset URLs and checks the help and find links.
 * Started activities are read back from the shadow activity, and the in-app page is built from its
 * intent and inspected through its WebView.
 */
package com.gallelia.ddy.views;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.cyjh.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.extend.view.ExtendView;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtendViewTest {
    private ApiServer api;
    private Activity activity;

    /**
     * Counts upload events posted on the default EventBus, which delivers them to the public
     * onEvent method of registered objects.
     */
    public static class UploadListener {
        int count;

        public void onEvent(ManageEvent.StartUploadApkActivity event) {
            count++;
        }
    }

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() throws Exception {
        // LoginManager is a singleton, so logging out keeps a user set by one test from carrying
        // into the next.
        LoginManager.getInstance().logout();
        api.server.shutdown();
    }

    /**
     * Clicks the holder's item view at an adapter position, idles the main looper once, and takes
     * the next started intent off the shadow's queue, or null when none was started.
     */
    private Intent click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        ApiServer.waitFor(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listShownAndItemClicks() {
        String buyUrl = api.base() + "/buy";
        // Rows 0 and 2 have pay type 1 and row 1 has 2; only row 2 carries a purchase URL, which
        // points back at this server.
        api.ok(new HttpConstants().EXTEND_SERVICE_LIST, "[{\"ServiceCode\":\"SCWJ\",\"SeveicePayType\":1},"
                + "{\"ServiceCode\":\"XNDW\",\"SeveicePayType\":2},{\"ServiceCode\":\"IPDL\",\"SeveicePayType\":1,\"BuyExServiceUrl\":\"" + buyUrl + "\"}]");
        // The order id 7 given here is expected in the list request body as OrderId=7.
        ExtendView view = new ExtendView(activity, 7);
        activity.setContentView(view);
        RecyclerView list = view.findViewById(R.id.recycler_view_extend);
        // Waits for both the adapter count and three laid-out children, since
        // findViewHolderForAdapterPosition in click needs bound holders.
        ApiServer.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        assertTrue(api.bodies(new HttpConstants().EXTEND_SERVICE_LIST).get(0).contains("OrderId=7"));
        assertEquals("XNDW", ((TextView) list.getChildAt(1).findViewById(R.id.item_extend_entrance_name)).getText().toString());

        // logged out: the login screen
        assertEquals(LoginActivity.class.getName(), click(list, 0).getComponent().getClassName());

        // A user with a UCID is what this test treats as logged in; the same row 0 is then
        // expected to post an upload event instead of starting an activity.
        UserInfo user = new UserInfo();
        user.UCID = "u1";
        LoginManager.getInstance().setInfo(user);
        UploadListener upload = new UploadListener();
        // Registered only around this one click, so the count reflects that click alone.
        EventBus.getDefault().register(upload);
        click(list, 0);
        EventBus.getDefault().unregister(upload);
        assertEquals(1, upload.count);

        // Pay type 2 is expected to show the free-service toast rather than start anything.
        click(list, 1);
        assertEquals(activity.getString(R.string.msg_extend_free_click), ShadowToast.getTextOfLatestToast());

        // The paid row with a purchase URL opens the in-app page with a URL built by PresetManger
        // from order id 7 and that purchase URL, and the page's WebView must load exactly that
        // URL.
        Intent pay = click(list, 2);
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        String url = PresetManger.getInstance().getExtendUrl(7, buyUrl);
        assertEquals(url, pay.getStringExtra("url"));
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        assertEquals(url, shadowOf(ApiServer.find(page.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void helpAndFind() {
        // WebHost is this server and the help and find entries are relative paths, expected to be
        // joined as base + "/help" and base + "/find".
        api.ok(new HttpConstants().PRESET_INFO, "{\"WebHost\":\"" + api.base() + "\",\"ExtendHelpUrl\":\"/help\",\"ExtendFindUrl\":\"/find\"}");
        PresetManger.getInstance().requestPreset();
        // Waits for the asynchronous preset request to finish before the view is built, so both
        // links use the loaded values.
        ApiServer.waitFor(() -> (api.base() + "/help").equals(PresetManger.getInstance().getExtendHelp()));
        ExtendView view = new ExtendView(activity, 0);
        activity.setContentView(view);

        view.findViewById(R.id.extend_service_btm_text_help).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(api.base() + "/help", help.getStringExtra("url"));
        WXPayEntryActivity page = Robolectric.buildActivity(WXPayEntryActivity.class, help).setup().get();
        // find returns the first TextView in layout order, here the page title, expected to show
        // the help title text.
        assertEquals("帮助", ApiServer.find(page.findViewById(android.R.id.content), TextView.class).getText().toString());
        assertEquals(api.base() + "/help", shadowOf(ApiServer.find(page.findViewById(android.R.id.content), WebView.class)).getLastLoadedUrl());

        view.findViewById(R.id.extend_service_btm_text_find).performClick();
        Intent find = shadowOf(activity).getNextStartedActivity();
        // Find leaves the app: a plain ACTION_VIEW intent carrying the find URL as its data, not
        // the in-app page.
        assertEquals(Intent.ACTION_VIEW, find.getAction());
        assertEquals(api.base() + "/find", find.getDataString());
    }
}
