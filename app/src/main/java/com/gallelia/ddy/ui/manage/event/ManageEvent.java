/*
 * Groups manage-tab event payloads. StartUploadApkActivity carries the device bean and tab index
 * used to open the upload page.
 */
package com.gallelia.ddy.ui.manage.event;

import com.cyjh.ddy.media.beaninner.MWYSdkBean;

public class ManageEvent {

    /**
     * 打开上传APK页面
     */
    public static class StartUploadApkActivity {
        private MWYSdkBean sdkBean;
        private int tabIndex;

        public StartUploadApkActivity() {
        }

        public MWYSdkBean getSdkBean() {
            return sdkBean;
        }

        public int getTabIndex() {
            return tabIndex;
        }
    }
}
