/*
 * Singleton of fixed request settings; the POST timeout is 15 × 1000 = 15000 ms.
 */
package com.gallelia.ddy.tools.utils;

public class MyValues {

    private static MyValues sInstance;

    public static synchronized MyValues getInstance() {
        if (sInstance == null) {
            sInstance = new MyValues();
        }
        return sInstance;
    }

    /**
     * POST 请求超时(毫秒)
     */
    public int getPostTimeOut() {
        return 15 * 1000;
    }
}
