/*
 * Order receipt request: session id, receipt type and order id, plus error code and message
 * fields.
 */
package com.gallelia.ddy.bean.request;

import com.gallelia.ddy.bean.request.base.BaseRequestValueInfo;

public class OrderReceiptRequestInfo extends BaseRequestValueInfo {

    public String SessionID;
    public int ReceiptType;
    public int OrderId;  //订单号


    public int ErrorCode;
    public String ErrorMsg;

}
