package com.gallelia.ddy.ui.ysj.bean;

/**
 * One cloud-phone order of the home list.
 */
public class OrderInfo {
    public long OrderId;
}
