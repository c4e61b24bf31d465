/*
 * Robolectric tests of MessageActivity's paged message list with pull-to-refresh, fed by an
 * ApiServer that each test creates itself and tearDown shuts down after logging out. page builds
 * the JSON for whichever page a request body asks for, and a picture file is served with the
 * server's one-second delay so the placeholder can be seen first. The tests drive paging by
 * scrolling past the end, then check request bodies and row holder types. They also retry a failed
 * page, trigger a refresh through the layout's listener, and rebind a holder to check that a stale
 * picture is cleared.
 */
package com.gallelia.ddy.views;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;
import com.gallelia.ddy.ui.ysj.activity.MessageActivity;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.view.ItemMessageImgRcyView;
import com.gallelia.ddy.ui.ysj.view.ItemMessageTxtRcyView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {
    /**
     * Each test must assign this before anything else, as tearDown shuts its server down.
     */
    private ApiServer api;

    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logout();
        api.server.shutdown();
    }

    /** Page 1: three bulletins (the first with a picture) and seven texts; page 2, the last: three texts. */
    private String page(String body) {
        // Any body without CurrentPage=1 gets the final page, e.g. CurrentPage=2 yields three
        // type-3 rows p2-0 to p2-2.
        boolean first = body.contains("CurrentPage=1");
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < (first ? 10 : 3); i++) {
            // Trace for page 1: i = 0 gives type 2002 with ImgUrl base + "/img.png" and content
            // p1-0, i = 1 and 2 give type 2002 with an empty ImgUrl, and i = 3 to 9 give type 3.
            int type = first && i < 3 ? 2002 : 3;
            rows.append(i == 0 ? "" : ",").append("{\"MsgType\":").append(type)
                    .append(",\"ImgUrl\":\"").append(i == 0 && first ? api.base() + "/img.png" : "")
                    .append("\",\"MsgContent\":\"p").append(first ? 1 : 2).append("-").append(i).append("\",\"CreateTime\":\"t\"}");
        }
        // IsLastPage is false on page 1 and true on page 2; LastReadTime is fixed at 5.
        return "{\"code\":1,\"msg\":\"\",\"data\":{\"IsLastPage\":" + !first + ",\"LastReadTime\":5,\"DataList\":[" + rows + "]}}";
    }

    @Test
    public void pagesRefreshAndRows() throws Exception {
        api = new ApiServer();
        String messages = new HttpConstants().MESSAGE_LIST;
        // Every list request is answered through page, keyed by the path of MESSAGE_LIST.
        api.answers.put(URI.create(messages).getPath(), this::page);
        // The picture is a drawable from the app's sources, read relative to the working directory
        // of the test run.
        api.files.put("/img.png", Files.readAllBytes(Paths.get("src/main/res/drawable/bg_my_person_set_guide.png")));
        UserInfo user = new UserInfo();
        user.UCID = "u1";
        // Logged in as u1, which the first list request must carry as UCID=u1.
        LoginManager.getInstance().setInfo(user);

        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        DefaultCusPAARecyclerView list = activity.findViewById(R.id.default_recyclerView);
        RecyclerView rv = ApiServer.find(list, RecyclerView.class);
        // Ten rows from page 1 with at least one laid out, so holders can be looked up by
        // position.
        ApiServer.waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        assertTrue(api.bodies(messages).get(0).contains("UCID=u1") && api.bodies(messages).get(0).contains("PageSize=10"));

        // a bulletin row with its own layout
        RecyclerView.ViewHolder bulletin = rv.findViewHolderForAdapterPosition(0);
        // The bulletin type 2002 gets the picture row holder.
        assertTrue(bulletin instanceof ItemMessageImgRcyView);
        ImageView image = bulletin.itemView.findViewById(R.id.item_message_img_rcy_view_img);
        // its image: the placeholder until the picture has arrived
        assertEquals(R.drawable.bg_message_default_img, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Once the delayed bytes arrive, the view holds a decoded bitmap instead of the
        // placeholder resource.
        ApiServer.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.bg_message_default_img);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // the end of the list asks for page 2, which is appended
        rv.scrollBy(0, 100000);
        // Scrolling far past the end loads page 2 and appends it after the ten rows: 10 + 3 = 13,
        // and index 10 is its first row.
        ApiServer.waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertTrue(api.bodies(messages).get(1).contains("CurrentPage=2"));
        assertEquals("p2-0", ((MessageDetailInfo) list.getAdapter().getData().get(10)).MsgContent);

        // page 2 was the last: no further request
        rv.scrollBy(0, 100000);
        // A real-time pause lets any request the second scroll might send reach the server before
        // counting; two bodies mean page 2's IsLastPage stopped further loading.
        Thread.sleep(300);
        ApiServer.waitFor(() -> true);
        assertEquals(2, api.bodies(messages).size());
        // a text row with its own layout
        RecyclerView.ViewHolder text = rv.findViewHolderForAdapterPosition(12);
        // Type-3 rows use the text holder; position 12 is the last row of page 2.
        assertTrue(text instanceof ItemMessageTxtRcyView);
        assertEquals("p2-2", ((TextView) text.itemView.findViewById(R.id.item_message_txt_rcy_view_title)).getText().toString());

        // pull to refresh: page 1 again, replacing the list
        SwipeRefreshLayout refresh = list.getRefreshLayout();
        // setRefreshing alone does not call the refresh listener, so the layout's private
        // mListener is read by reflection and called directly, as a pull gesture would.
        refresh.setRefreshing(true);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A count back at 10, not 23, shows that page 1 replaced the list; the third body asked
        // for page 1 and the spinner was stopped.
        ApiServer.waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertTrue(api.bodies(messages).get(2).contains("CurrentPage=1"));
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void failedPageIsAskedForAgain() throws Exception {
        api = new ApiServer();
        String messages = new HttpConstants().MESSAGE_LIST;
        // A one-element array lets the lambda count calls; page 1 requests short-circuit before
        // the counter and never touch it.
        int[] page2 = {0};
        // Trace: the first page-2 request sees 0 > 0 false, the counter becomes 1, and it gets
        // code 0 with msg busy; the next sees 1 > 0 true and gets the real page.
        api.answers.put(URI.create(messages).getPath(), body -> body.contains("CurrentPage=1") || page2[0]++ > 0
                ? page(body) : "{\"code\":0,\"msg\":\"busy\"}");
        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView rv = ApiServer.find(activity.findViewById(R.id.default_recyclerView), RecyclerView.class);
        ApiServer.waitFor(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        rv.scrollBy(0, 100000);
        // The failure message from the response is expected as a toast.
        ApiServer.waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()));
        // the next scroll to the end asks for page 2 again
        rv.scrollBy(0, -100);
        // Scrolling back first lets the next scroll reach the end again; the third body, after
        // page 1 and the failed page 2, must ask for page 2.
        rv.scrollBy(0, 100000);
        ApiServer.waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertTrue(api.bodies(messages).get(2).contains("CurrentPage=2"));
    }

    @Test
    public void rowBoundToBulletinWithoutPictureShowsNone() throws Exception {
        api = new ApiServer();
        api.answers.put(URI.create(new HttpConstants().MESSAGE_LIST).getPath(), this::page);
        api.files.put("/img.png", Files.readAllBytes(Paths.get("src/main/res/drawable/bg_my_person_set_guide.png")));
        MessageActivity activity = Robolectric.setupActivity(MessageActivity.class);
        RecyclerView rv = ApiServer.find(activity.findViewById(R.id.default_recyclerView), RecyclerView.class);
        // Only a laid-out row is needed here; position 0 is the bulletin with the picture.
        ApiServer.waitFor(() -> rv.getChildCount() > 0);
        RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(0);
        ImageView image = row.itemView.findViewById(R.id.item_message_img_rcy_view_img);
        // Waits for the picture, so the holder has a real bitmap that a rebind could leave behind.
        ApiServer.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.bg_message_default_img);
        // the holder bound again, as a recycled one is, to the next bulletin, which has no picture
        rv.getAdapter().bindViewHolder(row, 1);
        // Position 1 is a type-2002 row with an empty ImgUrl; binding it must leave no drawable at
        // all, neither the old picture nor the placeholder.
        assertNull(image.getDrawable());
    }
}
