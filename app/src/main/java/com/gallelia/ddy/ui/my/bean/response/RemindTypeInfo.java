/*
 * Group row whose type field doubles as the reminder adapter's view type for headers and spacers.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 提醒列表的分组行: type -100 头部, -101 间隔
 */
public class RemindTypeInfo {
    public int type;
    public String title;

    public RemindTypeInfo(int type, String title) {
        this.type = type;
        this.title = title;
    }
}
