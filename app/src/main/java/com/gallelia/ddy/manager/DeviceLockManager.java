/*
 * Wraps two server POST calls about an order's device lock: reading whether the lock is enabled,
 * and changing that setting. Each public method stores the caller's IDeviceLockEnableLockLoad in a
 * field and reuses a lazily built ActivityHttpHelper. The response goes through a fixed listener
 * that always dismisses the loading dialog, then calls success with result.data.IsLock on code 1,
 * or failed otherwise. Because each kind of call keeps a single callback field, a second call made
 * before the first answers routes both responses to the newer callback.
 */
package com.gallelia.ddy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.cyjh.ddy.net.helper.ActivityHttpHelper;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.google.gson.reflect.TypeToken;
import com.gallelia.ddy.bean.request.base.BaseHttpRequest;
import com.gallelia.ddy.tools.constans.HttpConstants;
import com.gallelia.ddy.tools.utils.MyValues;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.my.bean.request.DeviceLockerEnableRequestInfo;
import com.gallelia.ddy.ui.my.bean.request.UpdateLockerRequest;
import com.gallelia.ddy.ui.my.bean.response.DeviceLockerEnableResponeInfo;
import com.gallelia.ddy.ui.my.inf.IDeviceLockEnableLockLoad;

/**
 * 设备锁定解锁管理器
 */

public class DeviceLockManager {

    /**
     * Holds the instance created by the first getInstance call; contexts passed to later calls are
     * not used.
     */
    public static DeviceLockManager sDeviceLockManager;

    private ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>> mIsLockHttpHelper;

    private IDeviceLockEnableLockLoad mIDeviceLockEnableLockLoad;

    private Context mContext;

    private ActivityHttpHelper<BaseResultWrapper<DeviceLockerEnableResponeInfo>> mUpdateLockHttpHelper;

    private IDeviceLockEnableLockLoad mIDeviceUpdateOrderLock;

    public static DeviceLockManager getInstance(Context context) {
        if (sDeviceLockManager == null) {
            sDeviceLockManager = new DeviceLockManager(context);
        }

        return sDeviceLockManager;
    }

    /**
     * Being public, this constructor can also create instances separate from the shared one
     * returned by getInstance.
     */
    public DeviceLockManager(Context context) {
        mContext = context;
    }

    /**
     * Handles the lock-state query and reports to whichever callback deviceLockEnableLockLoad
     * stored last.
     */
    private IUIDataListener iuiDataListener_DeviceLock_on_off = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            CommSmallLoadingDialog.dismissDialog();

            BaseResultWrapper<DeviceLockerEnableResponeInfo> result = (BaseResultWrapper<DeviceLockerEnableResponeInfo>) object;
            if (null != result && result.code == 1) {
                CLog.d(DeviceLockManager.class.getSimpleName(), "\u662f\u5426\u5f00\u542f\u8bbe\u5907\u9501\u8bf7\u6c42\u6210\u529f\uff01");

                // Code 1 is the only success code; the callback receives the server's IsLock
                // value.
                mIDeviceLockEnableLockLoad.success(result.data.IsLock);
            } else {
                CLog.d(DeviceLockManager.class.getSimpleName(), "\u662f\u5426\u5f00\u542f\u8bbe\u5907\u9501\u8bf7\u6c42\u5931\u8d25\uff01");
                // A toast appears only when the server supplied a non-empty message; failed is
                // called either way.
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                mIDeviceLockEnableLockLoad.failed();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(DeviceLockManager.class.getSimpleName(), "\u662f\u5426\u5f00\u542f\u8bbe\u5907\u9501\u8bf7\u6c42\u5f02\u5e38\uff01");
            CommSmallLoadingDialog.dismissDialog();
            mIDeviceLockEnableLockLoad.failed();
        }
    };

    /**
     * Same handling as the query listener, but reports to the callback stored by updateOrderLock.
     */
    private IUIDataListener iuiDataListener_UpdateLock = new IUIDataListener() {
        @Override
        public void uiDataSuccess(Object object) {
            CommSmallLoadingDialog.dismissDialog();

            BaseResultWrapper<DeviceLockerEnableResponeInfo> result = (BaseResultWrapper<DeviceLockerEnableResponeInfo>) object;
            if (null != result && result.code == 1) {
                CLog.d(DeviceLockManager.class.getSimpleName(), "\u66f4\u65b0\u8ba2\u5355\u8bbe\u5907\u9501\u8bf7\u6c42\u6210\u529f\uff01");

                mIDeviceUpdateOrderLock.success(result.data.IsLock);
            } else {
                CLog.d(DeviceLockManager.class.getSimpleName(), "\u66f4\u65b0\u8ba2\u5355\u8bbe\u5907\u9501\u8bf7\u6c42\u5931\u8d25\uff01");
                if (result != null && !TextUtils.isEmpty(result.msg)) {
                    ToastUtils.showLong(result.msg);
                }
                mIDeviceUpdateOrderLock.failed();
            }
        }

        @Override
        public void uiDataError(Exception e) {
            CLog.d(DeviceLockManager.class.getSimpleName(), "\u66f4\u65b0\u8ba2\u5355\u8bbe\u5907\u9501\u8bf7\u6c42\u5f02\u5e38\uff01");
            CommSmallLoadingDialog.dismissDialog();
            mIDeviceUpdateOrderLock.failed();
        }
    };

    /**
     * 获取设备锁状态
     */
    public void deviceLockEnableLockLoad(IDeviceLockEnableLockLoad iDeviceLockEnableLockLoad, long OrderId) {

        try {
            // Stored before the request so the listener can find it when the response arrives.
            mIDeviceLockEnableLockLoad = iDeviceLockEnableLockLoad;

            // Built on first use and reused, with the listener rebound before every request.
            if (mIsLockHttpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>>() {
                };
                mIsLockHttpHelper = new ActivityHttpHelper(typeToken);
            }

            mIsLockHttpHelper.UpdateUIDataListener(iuiDataListener_DeviceLock_on_off);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            DeviceLockerEnableRequestInfo request = new DeviceLockerEnableRequestInfo();
            request.OrderID = OrderId;
            // The timeout comes from MyValues rather than a fixed value.
            mIsLockHttpHelper.sendPostRequest(new HttpConstants().DEVICE_LOCKER_ENABLE,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            // If building or sending throws, the exception is printed and the callback is never
            // invoked.
            e.printStackTrace();
        }

    }

    /**
     * 更新订单是否需要锁定
     */
    public void updateOrderLock(IDeviceLockEnableLockLoad iDeviceLockEnableLockLoad, long OrderId, boolean IsEnable) {

        try {
            // Replaces any callback left by an earlier update still waiting for its response.
            mIDeviceUpdateOrderLock = iDeviceLockEnableLockLoad;

            if (mUpdateLockHttpHelper == null) {
                TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>> typeToken = new TypeToken<BaseResultWrapper<DeviceLockerEnableResponeInfo>>() {
                };
                mUpdateLockHttpHelper = new ActivityHttpHelper(typeToken);
            }

            mUpdateLockHttpHelper.UpdateUIDataListener(iuiDataListener_UpdateLock);
            BaseHttpRequest baseHttpRequest = new BaseHttpRequest();

            UpdateLockerRequest request = new UpdateLockerRequest();
            request.OrderID = OrderId;
            // The requested state is sent as IsEnable; the callback later receives the IsLock
            // value from the response, not this argument.
            request.IsEnable = IsEnable;
            mUpdateLockHttpHelper.sendPostRequest(new HttpConstants().DEVICE_UPDATE_ORDER_LOCKER,
                    baseHttpRequest.toMapPrames(request), MyValues.getInstance().getPostTimeOut());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
