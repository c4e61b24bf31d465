/*
 * Shows one centred ad image with a close text, kept as a single static instance so repeated
 * showDialog calls reuse the open dialog. MainActivity calls showDialog and then bindData.
 * bindData needs the image view, which initView sets once show() has run. bindData also records
 * today's date, the running show count and the ad itself in preferences. Tapping the image runs
 * the ad's click action, and either tap dismisses the dialog, which clears the static instance and
 * the shared shown flag.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description : 首页中心广告弹框。每次展示记下展示日期、当天该广告的展示次数和广告本身，
 * 供 MainActivity / DurationCardDialog 判断是否再弹 <br>
 */
public class IndexCenterAdDialog extends CommonDialog implements View.OnClickListener {
    /**
     * Cleared in dismiss, so the next showDialog builds a fresh dialog with that call's context.
     */
    private static IndexCenterAdDialog sAdDialog;
    private Context mContext;
    private ImageView mImgAd;
    private TextView mTxtClose;
    private AdBaseInfo mAdInfo;

    public static IndexCenterAdDialog showDialog(Context context) {
        if (sAdDialog == null) {
            sAdDialog = new IndexCenterAdDialog(context);
        }
        sAdDialog.show();
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = true;
        return sAdDialog;
    }

    public IndexCenterAdDialog(Context context) {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        // Outside touches do not close it; only the image, the close text or a cancel do.
        setCanceledOnTouchOutside(false);
    }

    public void bindData(AdBaseInfo adInfo) {
        mAdInfo = adInfo;
        GlideManager.glide(mContext, mImgAd, adInfo.Img);
        // Uses the same yyyy-MM-dd text that MainActivity compares with, so the stored date
        // matches only on the same calendar day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        AdBaseInfo last = (AdBaseInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "index_center_ad_remind_dialog");
        // The count restarts at 1 unless the stored ad has the same Img and the stored date is
        // today. For example, a stored count of 2 for the same image today becomes 3, while a
        // different image or a new day resets it to 1.
        int count = 1;
        if (last != null && adInfo.Img != null && adInfo.Img.equals(last.Img)
                && today.equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", ""))) {
            count = SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num", 0) + 1;
        }
        SharepreferenceUtils.setSharePreferencesToInt("index_center_ad_remind_show_num", count);
        SharepreferenceUtils.setSharedPreferencesToString("index_center_ad_remind_show_date", today);
        // The ad is saved after the count, so the next bindData and MainActivity's check compare
        // against this image.
        SharepreferenceUtils.classToJson(BaseApplication.getInstance(), "share_name_file", "index_center_ad_remind_dialog", adInfo);
    }

    @Override
    public void initView() {
        setContentView(R.layout.dialog_index_center_ad);
        mImgAd = findViewById(R.id.dialog_index_center_ad_img);
        mTxtClose = findViewById(R.id.dialog_index_center_ad_close);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        mImgAd.setOnClickListener(this);
        mTxtClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the image opens the ad, and only if bindData has supplied one; the close text just
        // dismisses.
        if (v == mImgAd && mAdInfo != null) {
            new AdOnclick().adonClick(mContext, mAdInfo, 0);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        // Cancelling with the back key also ends in dismiss, so the shown flag and the static
        // instance are cleared on that path as well.
        super.dismiss();
        DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog = false;
        sAdDialog = null;
    }
}
