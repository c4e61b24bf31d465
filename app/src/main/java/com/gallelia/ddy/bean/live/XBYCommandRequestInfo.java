/*
 * Plain holder for a command request's command, data and type strings and a time value.
 */
package com.gallelia.ddy.bean.live;

public class XBYCommandRequestInfo {

    public String command;
    public String data;
    public String type;

    public long time;
}
