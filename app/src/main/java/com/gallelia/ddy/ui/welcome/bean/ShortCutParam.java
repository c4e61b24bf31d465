/*
 * Plain holder of a shortcut's launch target: order id, package and activity name.
 */
package com.gallelia.ddy.ui.welcome.bean;

/**
 * 快捷方式启动参数 (JSON)
 */
public class ShortCutParam {
    public long OrderId;
    public String packageName;
    public String activityName;
}
