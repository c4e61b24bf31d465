/*
 * Carries the order ID and the desired lock state on top of the inherited base request fields.
 */
package com.gallelia.ddy.ui.my.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
 * 更新订单设备锁
 */
public class UpdateLockerRequest extends BaseRequestValueInfo {
    public long OrderID;
    public boolean IsEnable;
}
