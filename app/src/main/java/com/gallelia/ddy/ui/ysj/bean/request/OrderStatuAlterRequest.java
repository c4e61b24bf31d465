package com.gallelia.ddy.ui.ysj.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

/**
  修改订单状态request请求数据实体
 */

public class OrderStatuAlterRequest extends BaseRequestValueInfo{

    /**
     * Id	用户订单关系Id
     */
    public int OrderId;

}
