/*
 * Extends CallbackEvent with integer codes for init, SDK start, timer check and close events.
 */
package com.zennovik.xbylib;

import garvalix.CallbackEvent;

public interface XBYCallbackEvent extends CallbackEvent {

    /**
     * The codes run 1 through 8 with no repeats, so each event can be told apart by value alone.
     */
    public static final int XBY_INIT_SUCCESS = 1;
    public static final int XBY_INIT_FAILURE = 2;
    public static final int XBY_SDKSTART_SUCCESS = 3;
    public static final int XBY_SDKSTART_FAILURE = 4;
    public static final int XBY_SDKSTART = 5;
    public static final int XBY_TIMER_CHECK = 6;
    public static final int XBY_CLOSE = 7;
    public static final int XBY_ERROR_CLOSE = 8;

}
