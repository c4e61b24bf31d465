/*
 * Event payloads from the cloud phone: a camera request carrying its SDK bean and optional JSON,
 * and a recording event with its code.
 */
package com.gallelia.ddy.ui.ysj.event;

import com.cyjh.ddy.media.beaninner.MWYSdkBean;

public class LiveEvent {

    /**
     * 云手机请求摄像头; json 为空时扫二维码
     */
    public static class LiveCameraEvent {
        public MWYSdkBean sdkBean;
        public String json;
    }

    /**
     * 云手机录音事件, event 3 = 请求录音
     */
    public static class RecordEvent {
        public int event;
        public MWYSdkBean mwySdkBean;
    }
}
