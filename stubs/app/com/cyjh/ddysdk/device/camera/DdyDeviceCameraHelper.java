// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. The camera feed to a cloud phone: the stand-in records what it was asked.
package com.cyjh.ddysdk.device.camera;

import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;

public class DdyDeviceCameraHelper {

    private static DdyDeviceCameraHelper sInstance;

    public int frameRate;
    public DdyOrderInfo order;
    public String json;
    public int x;

    public static synchronized DdyDeviceCameraHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DdyDeviceCameraHelper();
        }
        return sInstance;
    }

    public void setFrameRate(int fps) {
        frameRate = fps;
    }

    public void start(DdyOrderInfo order, String json, int x) {
        this.order = order;
        this.json = json;
        this.x = x;
    }
}
