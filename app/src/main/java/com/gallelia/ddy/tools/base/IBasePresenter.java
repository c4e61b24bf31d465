/*
 * A presenter's two lifecycle calls, start and destory.
 */
package com.gallelia.ddy.tools.base;

public interface IBasePresenter {
    void start();

    void destory();
}
