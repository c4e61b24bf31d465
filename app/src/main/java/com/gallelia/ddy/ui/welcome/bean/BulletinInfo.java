/*
 * Plain holder for one bulletin: its title and its body text.
 */
package com.gallelia.ddy.ui.welcome.bean;

/**
 * 公告
 */
public class BulletinInfo {
    public String Title;
    public String Content;
}
