/*
 * Adds the order ID to the shared request fields inherited from the base class.
 */
package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 查询订单设备锁是否开启
 */
public class DeviceLockerEnableRequestInfo extends BaseRequestValueInfo {
    public long OrderID;
}
