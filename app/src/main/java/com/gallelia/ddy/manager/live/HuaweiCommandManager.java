package com.gallelia.ddy.manager.live;

import com.gallelia.ddy.ui.login.manager.LoginManager;

/**
 * 华为云手机指令: 每条指令的头部信息
 */
public class HuaweiCommandManager {

    private static HuaweiCommandManager sInstance;

    public static class CommandInfo {
        public String UCID;
        public long OrderId;
        public long Time;
    }

    public static synchronized HuaweiCommandManager getInstance() {
        if (sInstance == null) {
            sInstance = new HuaweiCommandManager();
        }
        return sInstance;
    }

    /**
     * A new command head for the order: the user, the order and the time it was made.
     */
    public CommandInfo getNewInfo(long orderId) {
        CommandInfo info = new CommandInfo();
        info.UCID = LoginManager.getInstance().getCUID();
        info.OrderId = orderId;
        info.Time = System.currentTimeMillis();
        return info;
    }
}
