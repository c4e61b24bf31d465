/*
 * A push payload carrying its content in one string field.
 */
package com.gallelia.ddy.bean;

public class PushInfo {
    public String data;
}
