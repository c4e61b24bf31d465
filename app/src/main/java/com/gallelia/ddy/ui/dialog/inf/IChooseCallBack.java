/*
 * Receives a chosen type; ChooseOrderlistDialog passes 100, 2 or 4.
 */
package com.gallelia.ddy.ui.dialog.inf;

public interface IChooseCallBack {
    void callback(int type);
}
