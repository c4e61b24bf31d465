/*
 * Request callback: the parsed answer on success, the exception on failure.
 */
package com.gallelia.ddy.tools.net.inf;

public interface IUIDataListener {
    void uiDataSuccess(Object obj);

    void uiDataError(Exception e);
}
