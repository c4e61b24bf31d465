/*
 * Shows a reminder dialog that lists duration cards and two kinds of month-plan reminders in one
 * RecyclerView, grouped under headers. showDialog reuses a single static instance, records today's
 * date in preferences and rebinds the list from LoginManager on every call. The close image, the
 * back key and a recharge event posted over EventBus all go through dissmissDialog. That method
 * may first open the index center ad dialog and then dismisses. Dismissing unregisters from
 * EventBus and clears the static reference, so the next showDialog builds a new instance.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zennovik.commlib.utils.MySharepreferenceUtil;
import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.tools.utils.Utils;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.ui.dialog.utils.DialogLogicUtils;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.adapter.DurationCardDialogAdapter;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;
import com.gallelia.ddy.ui.my.event.MyEvent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description :续费时长卡提示对话框 <br>
 */
public class DurationCardDialog extends CommonDialog
{
    /**
     * Holds the one live instance. It is set by showDialog and cleared by dismiss, so the static
     * dissmissDialog can find it, and it is null whenever no dialog is open.
     */
    public static DurationCardDialog sLongCardDialog;
    /**
     * 关闭
     */
    private ImageView mImgClose;
    /**
     * Used to load header strings, build the adapter, read the ad switch preference and open the
     * ad dialog.
     */
    private Context mContext;
    /**
     * 响应列表
     */
    private RecyclerView mRcy;

    /**
     * 适配器
     */
    private DurationCardDialogAdapter mAdapter;

    /**
     * When an instance already exists it is shown again instead of being created, so repeated
     * calls never stack two reminder dialogs.
     */
    public static DurationCardDialog showDialog(Context context)
    {
        if (sLongCardDialog == null)
        {
            sLongCardDialog = new DurationCardDialog(context);
        }
        sLongCardDialog.show();
        //设置提醒弹窗记录日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(System.currentTimeMillis());
        String dateStr = sdf.format(nowDate);
        // Stores today's date as a yyyy-MM-dd string on every show, not only on the first
        // creation.
        SharepreferenceUtils.setSharedPreferencesToString("Duration_CART_REMIND_TIME", dateStr);
        // The data is bound on each call, so a reused instance still shows the current remind
        // info. bindData needs mRcy, which initView has already found.
        sLongCardDialog.bindData(LoginManager.getInstance().getRemindInfo());
        return sLongCardDialog;
    }

    /**
     * Registering here means every instance must be unregistered. dismiss does this, and it is the
     * only place that does.
     */
    public DurationCardDialog(Context context)
    {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        EventBus.getDefault().register(this);
    }

    /**
     * Builds one flat list for the adapter: for each group that is not empty, a spacer row if an
     * earlier group was already added, then a header row, then that group's items. For example,
     * with no duration cards, two V items and one G item, the list is [V header, v1, v2, spacer, G
     * header, g1]. When all three groups are empty, the adapter gets an empty list.
     */
    public void bindData(List<RemindInfo> listData)
    {
        List<Object> list = new ArrayList<>();
        List<MonthCardRemindInfo> vlistData = LoginManager.getInstance().getVMonthRemindInfo();
        List<MonthCardRemindInfo> glistData = LoginManager.getInstance().getGMonthRemindInfo();
        boolean isExisted = false;
        if (!Utils.isCollectionEmpty(listData))
        {
            if (isExisted)
            {
                //添加一个空布局，创建分割线
                list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_SPACE,""));
            }
            //添加头布局
            list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_HEADER,"时长卡"));
            list.addAll(listData);
            isExisted = true;
        }

        if (!Utils.isCollectionEmpty(vlistData))
        {
            // The spacer goes in only after a group that was already added, so no divider appears
            // above the first visible group.
            if (isExisted)
            {
                list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_SPACE,""));
            }
            list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_HEADER,mContext.getString(R.string.pop_mes_time_meal_text)));
            list.addAll(vlistData);
            isExisted = true;
        }
        if (!Utils.isCollectionEmpty(glistData))
        {
            if (isExisted)
            {
                list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_SPACE,""));
            }
            list.add(new RemindTypeInfo(DurationCardDialogAdapter.TYPE_HEADER,mContext.getString(R.string.pop_mes_month_meal_text)));
            list.addAll(glistData);
        }

        // A new adapter is built on every bind and replaces the one from the previous show.
        mAdapter = new DurationCardDialogAdapter(mContext, list);
        mRcy.setAdapter(mAdapter);
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_duration_card);
        mImgClose = findViewById(R.id.dialog_duration_card_img_close);
        mRcy = findViewById(R.id.dialog_duration_card_rcy);
    }

    @Override
    public void initData()
    {
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRcy.setLayoutManager(mLinearLayoutManager);
    }

    /**
     * Clearing the static reference after unregistering means this instance receives no further
     * recharge events and will not be reused.
     */
    @Override
    public void dismiss()
    {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        sLongCardDialog = null;

    }
    /**
     * Does nothing when no dialog is open. Otherwise the ad check runs before dismiss, because
     * dismiss clears sLongCardDialog.
     */
    public static void dissmissDialog()
    {
        if (sLongCardDialog != null)
        {
            sLongCardDialog.showIndexCenterAdDialog();
            sLongCardDialog.dismiss();
        }
    }

    @Override
    public void initListener()
    {
        mImgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dissmissDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event)
    {
        // Only the first back-key event closes the dialog; held-key repeats are ignored. The event
        // is still passed to super in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            dissmissDialog();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示屏幕中心广告弹窗
     */
    private void showIndexCenterAdDialog()
    {
        // A null or empty ad list ends the method, so no ad dialog opens.
        List<AdBaseInfo> adBaseInfos= ADManager.getInstance().getIndextAd();
        if(Utils.isCollectionEmpty(adBaseInfos))return;
        //保证同一时间只有一个照片弹窗
        if(!DialogLogicUtils.getInstance().bShow_IndexCenterAdDialog)
        {
            //判断弹窗总开关
            if(MySharepreferenceUtil.getSharePreBoolean(mContext,"share_name_file","SHARE_FILE_NAME_FOR_ADVERT",false))
            {
                int size=adBaseInfos.size();
                // The last ad in the list is the one considered; with three ads, index 2 is used.
                AdBaseInfo adBaseInfo=adBaseInfos.get(size-1);
                // This is the ad saved earlier in preferences. It is null when none was stored,
                // and that null forces the dialog to show.
                AdBaseInfo adBaseInfo_sp=(AdBaseInfo) SharepreferenceUtils.jsonToClass(BaseApplication.getInstance(), "share_name_file", "index_center_ad_remind_dialog");
                // The stored show count defaults to 0 when nothing has been saved.
                int _show_count=SharepreferenceUtils.getSharedPreferencesToInt("index_center_ad_remind_show_num",0);
                // A ShowNum of 0 means the ad is never shown, and -1 means it is shown on every
                // call. Any other value goes through the image, count and date checks below.
                if(adBaseInfo.ShowNum!=0)
                {
                    //永远显示
                    if(adBaseInfo.ShowNum==-1)
                    {
                        //展示弹窗
                        IndexCenterAdDialog.showDialog(mContext).bindData(adBaseInfo);
                    }else {

                        //同一天只能展示一次
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date nowDate = new Date(System.currentTimeMillis());
                        String nowDay = sdf.format(nowDate);
                        // Nothing stored gives an empty string, so isSameDay is false and the ad
                        // shows.
                        boolean isSameDay = nowDay.equals(SharepreferenceUtils.getSharedPreferencesToString("index_center_ad_remind_show_date", ""));
                        // Any one condition is enough to show the ad. For example, with ShowNum 3,
                        // a stored count of 3, the same Img and the same day, nothing shows; a
                        // stored count of 1 would show it.
                        if (adBaseInfo_sp == null || !adBaseInfo.Img.equals(adBaseInfo_sp.Img) //发现了新的首页弹窗广告
                                || (adBaseInfo.ShowNum > _show_count) //显示次数未达到最高值
                                || !isSameDay) {

                            //展示弹窗
                            IndexCenterAdDialog.showDialog(mContext).bindData(adBaseInfo);
                        }
                    }
                }
            }
        }
    }

    //用户充值了时长卡
    public void onEventMainThread(MyEvent.DurationCardRechargeEvent recharge)
    {
        // A recharge closes the dialog by the same path as the close button, including the ad
        // check.
        dissmissDialog();
    }
}
