/*
 * Empty interface; it declares no methods at all.
 */
package com.gallelia.ddy.ui.dialog.inf;

public interface ITeenCallBack {
}
