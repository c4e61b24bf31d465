// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. The API server's order answer.
package com.cyjh.ddysdk.order.base.bean;

public class OrderInfoRespone extends DdyOrderInfo {
    public int OrderStatus;
}
