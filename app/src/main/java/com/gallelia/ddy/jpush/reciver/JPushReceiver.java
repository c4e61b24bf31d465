/*
 * Receives the push service's broadcasts, logs each one with a dump of its extras, and branches on
 * the action string. Custom messages carry an order record inside their EXTRA JSON. Each fully
 * parsed record posts an order-refresh event, and status "4" also asks the server for the user's
 * info. Opened notifications turn their EXTRA JSON into a string map, which goes to MainActivity
 * as an EventBus event if it exists, or as launch extras otherwise. The receiver keeps no state
 * between broadcasts.
 */
package com.gallelia.ddy.jpush.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zennovik.httplib.JsonUtil;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.JpushOrderInfo;
import com.gallelia.ddy.bean.PushInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.login.model.LoginActivityModel;
import com.gallelia.ddy.ui.main.MainActivity;
import com.gallelia.ddy.ui.my.event.MyEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPush";

    /**
     * Expects the intent to carry extras: printBundle iterates them before any action is checked.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // Each comparison calls equals on the literal, so a null action matches no branch and ends
        // in the "Unhandled intent" log.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            // Custom messages and opened notifications trigger app logic. Every other action is just logged.
            processCustomMessage(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // getInt returns 0 when the ID key is absent, so 0 is logged in that case.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            processNotificationOpen(context, bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // A broadcast without the flag is reported as disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // Every logged key starts with "\n", so a non-empty dump begins with a line break and an
        // empty bundle gives "".
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                // The notification ID and the connection flag are read with typed getters because
                // they are not strings. getString would return null for them and print "null".
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA adds no lines for that key, and the remaining keys are still
                // printed.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Each top-level JSON key gets its own line. For example, EXTRA {"a":1} prints
                    // "key:cn.jpush.android.EXTRA, value: [a - 1]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A malformed EXTRA drops only its own lines, and the loop carries on with the
                    // remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    // 通知的附加数据交给主界面：运行中则发事件，否则带着它启动主界面
    private void processNotificationOpen(Context context, Bundle bundle) {
        Map<String, String> extras = new HashMap<>();
        try {
            // A missing EXTRA falls back to "{}", which yields an empty map, and the notification
            // is still delivered.
            JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA", "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // optString turns numbers and nested objects into their text form, so every value
                // fits the String map.
                extras.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            // Only the constructor can throw here, so a parse error leaves the map empty rather
            // than half filled.
            Log.e(TAG, "Get message extra JSON error!");
        }
        // The event path lets a running MainActivity handle the click without a second launch.
        if (MainActivity.isCreated) {
            MyEvent.NotificationClick click = new MyEvent.NotificationClick();
            click.extras = extras;
            EventBus.getDefault().post(click);
        } else {
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            Intent main = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            for (Map.Entry<String, String> extra : extras.entrySet()) {
                // Each JSON key becomes a String extra of the same name on the launch intent.
                main.putExtra(extra.getKey(), extra.getValue());
            }
            context.startActivity(main);
        }
    }

    // 解析订单推送，刷新用户信息并通知订单变化
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.EXTRA");
        // The EXTRA is encoded twice: a PushInfo whose data field is itself a JSON string of the
        // order. A null at any layer drops the message silently.
        if (message != null) {
            PushInfo pushInfo = JsonUtil.parsData(message, PushInfo.class);
            if (pushInfo != null) {
                String data = pushInfo.data;
                if (data != null) {
                    JpushOrderInfo info = JsonUtil.parsData(data, JpushOrderInfo.class);
                    if (info != null) {
                        // orderStatus may be absent. Status "4" also re-requests the user
                        // info before the order event is posted.
                        if ("4".equals(info.orderStatus)) {
                            // The request uses the application instance and the current CUID from
                            // LoginManager, so it does not depend on the receiver's context.
                            new LoginActivityModel(BaseApplication.getInstance()).requestUserInfoToSer(LoginManager.getInstance().getCUID());
                        }
                        // Integer.valueOf throws NumberFormatException unless orderId is a decimal
                        // integer.
                        EventBus.getDefault().post(new MyEvent.FefreshOrderInfo(Integer.valueOf(info.orderId)));
                    }
                }
            }
        }
    }
}
