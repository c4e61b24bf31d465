// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. Errors the stand-in reports.
package com.cyjh.ddysdk.device.base.constants;

public enum DdyDeviceErrorConstants {
    /** no cloud phone known for the order */
    DDE_NO_DEVICE,
    /** the package is not installed on the cloud phone */
    DDE_APP_NOT_INSTALLED
}
