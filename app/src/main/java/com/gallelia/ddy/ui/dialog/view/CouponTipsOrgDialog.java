package com.gallelia.ddy.ui.dialog.view;

import android.app.AlertDialog;
import android.content.Context;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

/**
 * Description : 未读优惠信息弹框 <br>
 */
public class CouponTipsOrgDialog {

    public static void showDialog(Context context, NoReadCouponResponeInfo info) {
        StringBuilder msg = new StringBuilder(context.getString(R.string.coupon_noread_msg, info.Datas.size()));
        for (NoReadCouponResponeInfo.CouponInfo coupon : info.Datas) {
            msg.append('\n').append(coupon.Title);
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.coupon_noread_title)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }
}
