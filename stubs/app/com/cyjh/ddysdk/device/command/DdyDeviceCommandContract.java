// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build.
package com.cyjh.ddysdk.device.command;

import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;

public interface DdyDeviceCommandContract {

    interface Callback<T> {
        void success(T result);

        void failuer(DdyDeviceErrorConstants error, String msg);
    }
}
