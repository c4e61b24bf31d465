/*
 * Response holding two counts, one for coupon cards and one for voucher cards.
 */
package com.gallelia.ddy.ui.my.bean.response;

public class CouponCardResponeInfo {
    public int CouponCardNum;
    public int VoucherCardNum;
}
