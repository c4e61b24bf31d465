/*
 * Plain holder pairing a UCID string with an integer order id.
 */
package com.gallelia.ddy.bean.live;

public class XBYUserInfo {

    public String UCID;
    public int OrderId;

}
