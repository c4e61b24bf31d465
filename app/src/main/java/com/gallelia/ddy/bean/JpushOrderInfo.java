/*
 * An order's id and status, both held as strings.
 */
package com.gallelia.ddy.bean;

public class JpushOrderInfo {
    public String orderStatus;
    public String orderId;
}
