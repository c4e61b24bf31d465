/*
 * Request fields for syncing an order's root state, plus the inherited user id.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class SyncRootStautsRequest extends BaseRequestValueInfo {
    public long OrderId;
    /**
     * 0 已ROOT, 1 未ROOT
     */
    public int RoComCphNonRoot;
}
