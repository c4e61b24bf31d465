/*
 * One desktop shortcut entry, identified only by its package name.
 */
package com.gallelia.ddy.ui.my.bean.response;

/**
 * 桌面快捷应用
 */
public class ResponeAppsShortcut {
    public String PackageName;

    public String getPackageName() {
        return PackageName;
    }
}
