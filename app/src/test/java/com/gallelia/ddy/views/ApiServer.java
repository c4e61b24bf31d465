/*
 * Runs a MockWebServer on loopback that records every request body under its path and answers from
 * a file entry first, then an answer function, then a 404. The constructor starts the server and
 * publishes its base URL as the system property ddy.api.base. ok registers an answer in the
 * success envelope, and bodies gives tests a copy of what was recorded. The static helpers waitFor
 * and find drive the Robolectric main looper and search view trees.
 */
package com.gallelia.ddy.views;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The API server on loopback for these tests: answers per path, request bodies kept per path. */
class ApiServer {
    final MockWebServer server = new MockWebServer();
    /**
     * Keyed by the path as the dispatcher sees it; each function turns the request body into the
     * response body text.
     */
    final Map<String, Function<String, String>> answers = new HashMap<>();
    /**
     * Request bodies per path, in arrival order, guarded by this map's monitor because the
     * dispatcher writes on the server's thread while tests read through bodies(address).
     */
    final Map<String, List<String>> bodies = new HashMap<>();
    /** Files served as they are, one second late. */
    final Map<String, byte[]> files = new HashMap<>();

    ApiServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The body is read once here, so the record and the answer function see the same
                // text.
                String body = request.getBody().readUtf8();
                synchronized (bodies) {
                    bodies.computeIfAbsent(path, k -> new ArrayList<>()).add(body);
                }
                // A file entry wins over an answer for the same path, and the one-second body
                // delay leaves time for a test to see the state before the bytes arrive.
                if (files.containsKey(path)) {
                    return new MockResponse().setBody(new Buffer().write(files.get(path))).setBodyDelay(1, TimeUnit.SECONDS);
                }
                Function<String, String> answer = answers.get(path);
                // Paths with neither a file nor an answer get a 404 with an empty body.
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer.apply(body));
            }
        });
        server.start();
        // Set only after start, since base() needs the bound port.
        System.setProperty("ddy.api.base", base());
    }

    String base() {
        String url = server.url("").toString();
        // server.url("") ends in a slash; dropping that last character lets callers append paths
        // such as "/buy" without a doubled slash.
        return url.substring(0, url.length() - 1);
    }

    /** Answers {"code":1,"data":data} at the path of an HttpConstants address. */
    void ok(String address, String data) {
        // Only the path of the address is kept, so its host and port never matter, and the request
        // body is ignored; data is spliced in unquoted and must already be JSON, e.g. data []
        // gives {"code":1,"msg":"","data":[]}.
        answers.put(URI.create(address).getPath(), body -> "{\"code\":1,\"msg\":\"\",\"data\":" + data + "}");
    }

    List<String> bodies(String address) {
        synchronized (bodies) {
            // A copy taken under the lock, empty when nothing reached that path, so callers can
            // index it while requests keep arriving.
            return new ArrayList<>(bodies.getOrDefault(URI.create(address).getPath(), new ArrayList<>()));
        }
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls for up to ten seconds of real time, then fails the test with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            // Runs main-looper tasks due within the next 20 ms of paused Robolectric time, so work
            // posted to the main thread runs; the real sleep gives background threads time to
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more idle after success flushes work queued by whatever met the condition;
        // waitFor(() -> true) does only this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, Class<T> type) {
        // Pre-order depth-first search: the root itself counts, then children in index order, so
        // the first match in layout order is returned, or null when there is none.
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
