/*
 * Builds a plain alert that states the number of coupons in the response and lists each coupon
 * title on its own line below, with a single OK button. The two public entry points differ only in
 * the title and message strings they pass in.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.AlertDialog;
import android.content.Context;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

/**
 * Description : 优惠券活动弹框（领到的优惠券） <br>
 */
public class CouponTipsDialog {

    public static void showDialog(Context context, NoReadCouponResponeInfo info) {
        show(context, info, R.string.coupon_tips_title, R.string.coupon_tips_msg);
    }

    /** The coupon count message, one coupon title a line; CouponTipsOrgDialog shows its own strings with it. */
    static void show(Context context, NoReadCouponResponeInfo info, int titleRes, int msgRes) {
        // The message string is formatted with the list size, so a response with three Datas gets
        // the count 3 followed by three title lines. Datas has to be non-null because size() is
        // called on it.
        StringBuilder msg = new StringBuilder(context.getString(msgRes, info.Datas.size()));
        for (NoReadCouponResponeInfo.CouponInfo coupon : info.Datas) {
            msg.append('\n').append(coupon.Title);
        }
        new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
