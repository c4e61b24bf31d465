/*
 * Reports whether initialisation succeeded, with a message.
 */
package com.zennovik.xbylib.inf;

public interface XBYInitCallback {
    public void callBack(boolean isSuccess, String msg);
}
