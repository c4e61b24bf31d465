package com.gallelia.ddy.ui.ysj.bean.request;

/**
 * Home view requests: Type is the list filter (100 all, 2 running, 4 stopped), Id the order id or -1.
 * The welfare claim and the add request send only UCID.
 */
public class OrderListRequest {
    public String UCID;
    public int Type;
    public int Id;
}
