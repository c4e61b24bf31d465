// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. An order: its id and the cloud phone's control host ("ip:port").
package com.cyjh.ddysdk.order.base.bean;

public class DdyOrderInfo {
    public long OrderId;
    public String DeviceTcpHost;
}
