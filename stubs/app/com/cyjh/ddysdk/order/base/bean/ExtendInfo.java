// Stands in for the cloud-device SDK (com.cyjh.ddysdk), which is not served: the cloud phones are
// not part of this build. An extend service of an order, as the API server lists it.
package com.cyjh.ddysdk.order.base.bean;

public class ExtendInfo {
    public String ServiceCode;
    /** 2 = free */
    public int SeveicePayType;
    public String BuyExServiceUrl;
}
