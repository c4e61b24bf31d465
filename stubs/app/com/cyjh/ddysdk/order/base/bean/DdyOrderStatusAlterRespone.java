// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. The API server's answer to an order's status change (start).
package com.cyjh.ddysdk.order.base.bean;

public class DdyOrderStatusAlterRespone {
    public long OrderId;
    public String DeviceTcpHost;
}
