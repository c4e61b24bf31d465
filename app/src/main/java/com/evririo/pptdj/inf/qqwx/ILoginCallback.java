/*
 * Reports a login outcome: a result object on success, a message on failure.
 */
package com.evririo.pptdj.inf.qqwx;

public interface ILoginCallback {
    void loginSuccess(Object data);
    void loginFailed(String msg);
}
