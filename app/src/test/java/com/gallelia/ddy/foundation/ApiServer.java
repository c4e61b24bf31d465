/*
 * Runs a MockWebServer on loopback and answers each request path with the JSON registered for it,
 * or 404 when none is. Each request body is kept under its path. The constructor starts the server
 * and points the app at it through the ddy.api.base system property. waitFor and idleFor step
 * Robolectric's paused main looper while network threads finish, so that callbacks posted to the
 * main thread run.
 */
package com.gallelia.ddy.foundation;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.fail;

/** The API server on loopback for these tests: a JSON answer per path, the form bodies kept per path. */
class ApiServer {
    /**
     * Concurrent maps, because the dispatcher runs on the server's threads while tests read them.
     */
    final MockWebServer server = new MockWebServer();
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final Map<String, List<String>> bodies = new ConcurrentHashMap<>();

    ApiServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The body is recorded before the answer is looked up, so requests that get a 404
                // are still counted.
                bodies.computeIfAbsent(request.getPath(), k -> new ArrayList<>()).add(request.getBody().readUtf8());
                String answer = answers.get(request.getPath());
                return answer == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(answer);
            }
        });
        server.start();
        String url = server.url("").toString();
        System.setProperty("ddy.api.base", url.substring(0, url.length() - 1));
    }

    /**
     * Only the path of the address is kept, to match the keys that dispatch gets from
     * RecordedRequest.getPath().
     */
    void answer(String address, String json) {
        answers.put(URI.create(address).getPath(), json);
    }

    /**
     * Returns a copy, which is empty for a path never requested.
     */
    List<String> bodies(String address) {
        return new ArrayList<>(bodies.getOrDefault(URI.create(address).getPath(), new ArrayList<>()));
    }

    /** Runs the main looper for ms milliseconds. */
    static void idleFor(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Steps the main looper, then checks the condition, every 20 ms, and fails the test after
        // 10 s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
