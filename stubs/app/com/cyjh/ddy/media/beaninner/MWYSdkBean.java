// Stands in for the cloud-phone media library (com.cyjh.ddy.media), which is not served: the cloud
// phones are not part of this build. A cloud phone's connection data.
package com.cyjh.ddy.media.beaninner;

public class MWYSdkBean {
    /** the cloud phone's control host, "ip:port" */
    public String DeviceHost;
}
