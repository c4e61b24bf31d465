/*
 * Singleton with two jobs. It keeps a map from timestamp keys to a handled flag, and it sends
 * commands to the remote side through QCInterface.sendClientMsg. Two of the senders wrap a payload
 * in an XBYCommandRequestInfo envelope of type "fengwoo" stamped with the current time and
 * serialise it to JSON. The third sends an empty message to the "procmanager" target. Each send
 * logs the response code it gets back and does nothing else.
 */
package com.gallelia.ddy.manager.live;

import garvalix.QCInterface;
import garvalix.SendMsgCallback;

import com.zennovik.httplib.JsonUtil;
import com.gallelia.ddy.bean.live.XBYCommandRequestInfo;
import com.gallelia.ddy.bean.live.XBYUserInfo;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.ysj.activity.XBYModel;

import java.util.HashMap;
import java.util.Map;

public class XBYCommandManager {

    private static final int DEFAULT_TIMEOUT = 10;

    /**
     * The intended lifecycle is putKey to mark a request pending (false), handlerKey to mark it
     * answered (true), getValue to poll it, then removeKey. The map grows until keys are removed
     * or destory clears it.
     */
    private Map<Long, Boolean> commandResultMap = null;

    private XBYCommandManager() {
        commandResultMap = new HashMap<>();
    }

    public boolean getValue(long currentTime) {
        // Unknown and pending keys both read as false. The null check is needed because unboxing a
        // null Boolean would throw.
        Boolean isResult = commandResultMap.get(currentTime);
        if (isResult == null) {
            return false;
        }
        return isResult;
    }

    public void putKey(long currentTime) {
        // A repeated key overwrites the entry, which puts an answered key back to pending.
        commandResultMap.put(currentTime, false);
    }

    public void handlerKey(long currentTime) {
        commandResultMap.put(currentTime, true);
    }

    public void removeKey(long currentTime) {
        commandResultMap.remove(currentTime);
    }

    public void destory() {
        commandResultMap.clear();
    }


    //用户信息发送到房主端
    public void sendUserInfoToFZK(int orderId) {
        XBYUserInfo userInfo = new XBYUserInfo();
        userInfo.OrderId = orderId;
        userInfo.UCID = LoginManager.getInstance().getCUID();

        XBYCommandRequestInfo commandInfo = new XBYCommandRequestInfo();
        commandInfo.command = "userInfo";
        commandInfo.time = System.currentTimeMillis();
        commandInfo.type = "fengwoo";
        commandInfo.data = JsonUtil.objectToString(userInfo);

        String commandJson = JsonUtil.objectToString(commandInfo);

        CLog.i(XBYModel.class.getSimpleName(), "sendUserInfoToFZK commandJson:" + commandJson);
        // The callback only logs respCode, so a failed send is neither retried nor reported to the
        // caller.
        QCInterface.getInstance().sendClientMsg("fengwoo", commandJson, 3, new SendMsgCallback() {
            @Override
            public void onResponse(int respCode) {
                CLog.i(XBYModel.class.getSimpleName(), "sendUserInfoToFZK --------- " + respCode);
            }
        });
    }

    public void sendHomeToFZK() {
        // This payload goes into data as a raw string with command "log", not as serialised JSON.
        String data = "input keyevent 3";

        XBYCommandRequestInfo commandInfo = new XBYCommandRequestInfo();
        commandInfo.command = "log";
        commandInfo.time = System.currentTimeMillis();
        commandInfo.type = "fengwoo";
        commandInfo.data = data;

        String commandJson = JsonUtil.objectToString(commandInfo);

        CLog.i(XBYModel.class.getSimpleName(), "sendHomeToFZK commandJson:" + commandJson);
        QCInterface.getInstance().sendClientMsg("fengwoo", commandJson, 3, new SendMsgCallback() {
            @Override
            public void onResponse(int respCode) {
                CLog.i(XBYModel.class.getSimpleName(), "sendUserInfoToFZK --------- " + respCode);
            }
        });
    }

    public void sendMenuToFZK(){
        // The message carries no envelope and an empty body; only the target name distinguishes
        // it.
        QCInterface.getInstance().sendClientMsg("procmanager", "", 3, new SendMsgCallback() {
            @Override
            public void onResponse(int respCode) {
                CLog.i(XBYModel.class.getSimpleName(), "sendUserInfoToFZK --------- " + respCode);
            }
        });
    }


    /**
     * Uses the same lazy holder pattern as the screen manager, so a single instance is built on
     * first use.
     */
    public static XBYCommandManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {

        private static final XBYCommandManager INSTANCE = new XBYCommandManager();
    }
}
