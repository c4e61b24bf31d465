/*
 * Static wrapper over the JPush SDK in which each basic method forwards straight to
 * JPushInterface, and init uses the application instance as its context. Tag and alias updates
 * each run on a new thread and report to one shared callback. That callback resets a shared retry
 * counter on result code 0. On timeout code 6002 it resends the same tags or alias through the
 * same path, which yields a loop of resends that the counter ends. The counter is shared by tag
 * and alias calls and is reset only by a success result, so timeouts from separate calls add up.
 */
package com.gallelia.ddy.jpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cyjh.ddyun.BuildConfig;
import com.gallelia.ddy.application.BaseApplication;

import java.util.HashSet;
import java.util.Set;

public class JPushHelper {


    /**
     * Throwing here makes the class usable only through its static methods, and constructing any
     * subclass throws too.
     */
    protected JPushHelper() {
        throw new UnsupportedOperationException();
    }


    public static void init() {
        // Debug logging is switched off before init so that it is already in effect when the SDK
        // starts.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(BaseApplication.getInstance());
    }

    public static void stopPush(Context context) {
        JPushInterface.stopPush(context);
    }

    public static void resumePush(Context context) {
        JPushInterface.resumePush(context);
    }

    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.setAlias(context, alias, callback);
    }

    public static void setTags(Context context, Set<String> set, TagAliasCallback callback) {
        JPushInterface.setTags(context, set, callback);
    }

    public static String getRegistrationID(Context context) {
        return JPushInterface.getRegistrationID(context);
    }

    public static void clearAllNotifications(Context context) {
        JPushInterface.clearAllNotifications(context);
    }

    public static void clearNotificationById(Context context, int notificationId) {
        JPushInterface.clearNotificationById(context, notificationId);
    }


    private static final int ERR_TIMEOUT = 6002;
    private static final int ERR_RETRY_TIMES = 3;
    private static final String TAG = "JPushHelper";

    /**
     * Static and shared by the tag and alias paths; a new setPushTag or setAlias call does not
     * reset it, only a code-0 result does.
     */
    private static int tagReTry = 0;

    private static TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int responseCode, String alias, Set<String> tags) {
            if (BuildConfig.DEBUG) {
                Log.d(TAG, "responseCode: " + (responseCode == 0 ? "success" : responseCode +
                        " reTry: " + tagReTry) + " alias: " + alias + " tags: ");
            }
            switch (responseCode) {
                case 0: {
                    tagReTry = 0;
                    break;
                }
                // On a timeout, tags (or, for an alias call, whose result has no tag set, the
                // alias) are resent while the counter is 0, 1 or 2, which allows 3 resends. After
                // that the counter keeps rising but nothing is resent.
                case ERR_TIMEOUT: {
                    if (tagReTry < ERR_RETRY_TIMES) {
                        if (tags == null) {
                            setAliasWithAlias(alias);
                        } else {
                            setPushTag(tags);
                        }
                    }
                    tagReTry++;
                    break;
                }
            }
        }
    };

    /**
     * Each call starts a fresh thread whose result lands in tagAliasCallback, and on timeout that
     * callback may call this method again with the same set.
     */
    public static void setPushTag(final Set<String> tags) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setTags(BaseApplication.getInstance(), tags, tagAliasCallback);
            }
        };
        new Thread(runnable).start();
    }

    public static void removePushTag() {
        // An empty set goes through the same threaded path and retry handling as any other tag
        // set.
        Set<String> tags = new HashSet<>();
        setPushTag(tags);
    }


    private static void setAliasWithAlias(final String alias) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                setAlias(BaseApplication.getInstance(), alias, tagAliasCallback);
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Public alias entry point; it takes the same threaded, retried path as removeAlias.
     */
    public static void setAlias(String ucid) {
        setAliasWithAlias(ucid);
    }

    public static void removeAlias() {
        // An empty alias string is sent through the normal alias path. A timeout on that call
        // resends it like any other alias.
        setAliasWithAlias("");
    }

}
