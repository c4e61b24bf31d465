/*
 * Message body for the cloud phone's control port, listing the user's locally installed apps under
 * a fixed command name; init() fills the list, the first-send flag and the command info in one
 * call.
 */
package com.gallelia.ddy.ui.ysj.model;

import com.gallelia.ddy.manager.live.HuaweiCommandManager;

import java.util.List;

/**
 * 发给云手机控制端口的用户本地安装应用消息 (JSON)
 */
public class UserLocalInstalledAppInfoRequest {
    public String Command = "UserLocalInstalledApps";
    public List<String> Apps;
    /**
     * 本进程第一次发送时为 true, 设备据此推荐应用
     */
    public boolean IsFirst;
    public HuaweiCommandManager.CommandInfo Info;

    /**
     * The list is stored by reference, so later changes to the caller's list show in this message.
     */
    public void init(List<String> apps, boolean isFirst, HuaweiCommandManager.CommandInfo info) {
        Apps = apps;
        IsFirst = isFirst;
        Info = info;
    }
}
