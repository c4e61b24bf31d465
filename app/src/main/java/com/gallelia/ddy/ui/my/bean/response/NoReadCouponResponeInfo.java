/*
 * Unread-coupon response: two card counts plus a list of entries, each carrying only a title.
 */
package com.gallelia.ddy.ui.my.bean.response;

import java.util.List;

/**
 * 未读优惠信息
 */
public class NoReadCouponResponeInfo {
    public int CouponCountCardNum;
    public int ExchangeCouponCardNum;
    public List<CouponInfo> Datas;

    public static class CouponInfo {
        public String Title;
    }
}
