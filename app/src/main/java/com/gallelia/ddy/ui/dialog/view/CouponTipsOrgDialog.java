/*
 * Shows the same coupon list alert as CouponTipsDialog, only with the unread-coupon title and
 * message strings.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

/**
 * Description : 未读优惠信息弹框 <br>
 */
public class CouponTipsOrgDialog {

    public static void showDialog(Context context, NoReadCouponResponeInfo info) {
        CouponTipsDialog.show(context, info, R.string.coupon_noread_title, R.string.coupon_noread_msg);
    }
}
