/*
 * Plain holder for one app's package name and its download address.
 */
package com.gallelia.ddy.ui.login.bean.respone;

/**
 * 渠道预装应用
 */
public class PresetAppsInfo {
    public String AppPackName;
    public String AppUrl;
}
