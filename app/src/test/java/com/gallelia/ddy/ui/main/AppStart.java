/*
 * Starts the launcher MainActivity against a MockWebServer that gives every path a code 1 answer
 * and prints each path it sees. The test then runs the main looper for about a second, prints the
 * selected tab and the visible text of the view tree, and draws the window into a PNG. NATIVE
 * graphics mode makes Robolectric render real pixels into the bitmap.
 */
package com.gallelia.ddy.ui.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyjh.ddyun.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start run of the client app (not a test): starts the launcher MainActivity under Robolectric, with the API
 * server on loopback giving plain answers (no ads, no new version, empty lists), prints what the screen shows and
 * writes the screen to app-start.png in the build folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private static final MockWebServer server = new MockWebServer();

    /** before the app's Application starts, so that its own start requests reach the server too */
    @BeforeClass
    public static void startServer() throws Exception {
        // The data is chosen by how the path ends. The shortcut and order lists get "[]",
        // VersionUpdate gets version 0, and every other path gets null. For example,
        // …/GetOrderList is answered {"code":1,"msg":"","data":[]}.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                System.out.println("API " + path);
                // Version 0 gives the app nothing newer than itself to offer.
                String data = path.endsWith("/AppsShortcut") || path.endsWith("/GetOrderList") ? "[]"
                        : path.endsWith("/VersionUpdate") ? "{\"VersionCode\":0,\"VersionName\":\"1.0\"}" : "null";
                return new MockResponse().setBody("{\"code\":1,\"msg\":\"\",\"data\":" + data + "}");
            }
        });
        server.start();
        String url = server.url("").toString();
        // The trailing "/" of the server URL is cut, as in ApiServer.
        System.setProperty("ddy.api.base", url.substring(0, url.length() - 1));
    }

    @Test
    public void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out before it is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Twenty rounds of 50 ms of looper time plus 50 ms of real sleep, about one second. This
        // lets network threads answer and their posted results run on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        System.out.println("== MainActivity, tab " + tabs.getSelectedTabPosition() + " of " + tabs.getTabCount() + " selected");
        View decor = activity.getWindow().getDecorView();
        print(decor, "");
        // The decor view must already have a width and height; Bitmap.createBitmap throws on a
        // zero size.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // Climbs from the generated com/android/tools/test_config.properties resource: the file,
        // tools, android, com, the resource root, then that root's parent. app-start.png is
        // written in that parent.
        File out = new File(new File(getClass().getClassLoader().getResource("com/android/tools/test_config.properties").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile(), "app-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== screen " + decor.getWidth() + "x" + decor.getHeight() + " written to " + out);
        // The server is shut down here, because the class has no @After method.
        server.shutdown();
    }

    /**
     * Walks the tree depth first and skips any view that is not VISIBLE, together with its whole
     * subtree. Each nesting level adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their text is printed; empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
