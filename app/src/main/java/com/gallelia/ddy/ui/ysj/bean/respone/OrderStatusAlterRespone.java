package com.gallelia.ddy.ui.ysj.bean.respone;

/**
 * 
 *   修改订单acitvity respone数据实体
 */

public class OrderStatusAlterRespone {
}
