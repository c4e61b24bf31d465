package com.gallelia.ddy.ui.welcome.bean;

import com.gallelia.ddy.ui.login.bean.respone.PresetAppsInfo;

import java.util.List;

/**
 * 预置信息: web pages of the app and the channel's preset apps
 */
public class PresetInfo {
    /**
     * 网页地址前缀, for relative page addresses
     */
    public String WebHost;
    public String ExtendHelpUrl;
    public String ExtendFindUrl;
    /**
     * 带登录态打开网页的中转页
     */
    public String ExecuteUrl;
    public List<PresetAppsInfo> ChannelPresetApps;
}
