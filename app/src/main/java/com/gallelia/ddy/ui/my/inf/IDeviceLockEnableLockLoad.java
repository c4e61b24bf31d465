/*
 * Callback for a device lock lookup: success reports the lock state, failed reports nothing.
 */
package com.gallelia.ddy.ui.my.inf;

public interface IDeviceLockEnableLockLoad {
    void success(boolean isLock);

    void failed();
}
