/*
 * A single no-argument callback, for being notified without data.
 */
package com.gallelia.ddy.ui.dialog.inf;

public interface INetWorkCallBack {
    void callback();
}
