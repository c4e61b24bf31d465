// Stands in for the JPush push SDK (cn.jpush.android.api), which is not served and whose push
// service is not part of this build. It keeps what the app gave it (stopped state, alias, tags,
// a registration id made at init; a null tag set leaves the tags unchanged) and answers
// TagAliasCallback (later, on the main thread) with success (0), unless the push service's answer
// was set with setServiceResponse (e.g. 6002, the time-out); every call is counted in tagCalls.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static boolean debug;
    private static String registrationId;
    private static boolean stopped;
    private static String alias;
    private static Set<String> tags = new HashSet<>();
    private static volatile int serviceResponse = 0;
    /** tag/alias calls made so far */
    public static volatile int tagCalls;

    /** The answer the push service gives to the next tag/alias calls (0 = success). */
    public static void setServiceResponse(int code) {
        serviceResponse = code;
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        if (debug) {
            Log.d("JPush", "init " + registrationId);
        }
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        int code;
        synchronized (JPushInterface.class) {
            tagCalls++;
            code = serviceResponse;
            if (code == 0) {
                alias = newAlias;
            }
        }
        answer(callback, code, newAlias, null);
    }

    public static void setTags(Context context, Set<String> set, TagAliasCallback callback) {
        int code;
        synchronized (JPushInterface.class) {
            tagCalls++;
            code = serviceResponse;
            if (code == 0 && set != null) {
                tags = new HashSet<>(set);
            }
        }
        answer(callback, code, alias, set);
    }

    /** The service's answer arrives later, on the main thread, as the SDK delivers it. */
    private static void answer(final TagAliasCallback callback, final int code, final String alias, final Set<String> set) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(code, alias, set);
            }
        });
    }

    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
