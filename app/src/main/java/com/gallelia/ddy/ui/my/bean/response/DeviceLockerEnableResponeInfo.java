/*
 * Response with a single flag giving the order's device lock state.
 */
package com.gallelia.ddy.ui.my.bean.response;

public class DeviceLockerEnableResponeInfo {
    public boolean IsLock;
}
