// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. Commands to a cloud phone: the stand-in keeps one DdyDevice per order id
// (made on first use, not rooted and with nothing installed, or given with setDevice), answers
// queries from it and applies the commands to it, on the caller's thread.
package com.cyjh.ddysdk.device.command;

import com.cyjh.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.cyjh.ddysdk.order.base.bean.DdyOrderInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DdyDeviceCommandHelper {

    private static DdyDeviceCommandHelper sInstance;

    private final Map<Long, DdyDevice> devices = new ConcurrentHashMap<>();

    public static synchronized DdyDeviceCommandHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DdyDeviceCommandHelper();
        }
        return sInstance;
    }

    public void setDevice(long orderId, DdyDevice device) {
        devices.put(orderId, device);
    }

    private DdyDevice device(DdyOrderInfo order, DdyDeviceCommandContract.Callback<?> callback) {
        DdyDevice device = order == null ? null : devices.computeIfAbsent(order.OrderId, id -> new DdyDevice());
        if (device == null && callback != null) {
            callback.failuer(DdyDeviceErrorConstants.DDE_NO_DEVICE, "no cloud phone for this order");
        }
        return device;
    }

    public void qrcode(DdyOrderInfo order, String result, DdyDeviceCommandContract.Callback<String> callback) {
        DdyDevice device = device(order, callback);
        if (device != null) {
            device.qrcode = result;
            callback.success(result);
        }
    }

    public void runApp(DdyOrderInfo order, String pkg, String activityName, Map<String, String> extras,
                       DdyDeviceCommandContract.Callback<String> callback) {
        DdyDevice device = device(order, callback);
        if (device == null) {
            return;
        }
        if (!DdyDevice.STATE_INSTALLED.equals(device.installStates.get(pkg))) {
            if (callback != null) {
                callback.failuer(DdyDeviceErrorConstants.DDE_APP_NOT_INSTALLED, pkg);
            }
            return;
        }
        device.runs.add(pkg + "/" + activityName);
        if (callback != null) {
            callback.success(pkg);
        }
    }

    public void appsFolders(DdyOrderInfo order, String json, DdyDeviceCommandContract.Callback<String> callback) {
        DdyDevice device = device(order, callback);
        if (device != null) {
            device.folders = json;
            callback.success(json);
        }
    }

    public void queryRootState(DdyOrderInfo order, DdyDeviceCommandContract.Callback<Boolean> callback) {
        DdyDevice device = device(order, callback);
        if (device != null) {
            callback.success(device.rooted);
        }
    }

    public void getInstallState(DdyOrderInfo order, String pkg, DdyDeviceCommandContract.Callback<String> callback) {
        DdyDevice device = device(order, callback);
        if (device != null) {
            String state = device.installStates.get(pkg);
            callback.success(state == null ? DdyDevice.STATE_NOT_INSTALLED : state);
        }
    }

    public void installApp(DdyOrderInfo order, String url, String pkg, String md5, boolean silent,
                           DdyDeviceCommandContract.Callback<String> progress,
                           DdyDeviceCommandContract.Callback<String> callback) {
        DdyDevice device = device(order, callback);
        if (device != null) {
            device.installUrls.put(pkg, url);
            device.installStates.put(pkg, DdyDevice.STATE_INSTALLED);
            if (callback != null) {
                callback.success(pkg);
            }
        }
    }
}
