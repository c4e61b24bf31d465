/*
 * Shows a two-column grid of extend services, either for one order or, when orderID is 0, at page
 * level with help and find links. The constructor builds the views, creates the presenter and
 * starts a load, then attaches the listeners; the presenter's success callback fills the adapter.
 * Item clicks need a login and then lead to an upload event, a free-service toast or a purchase
 * page. While the view is attached it listens on EventBus and reloads on login, logout and refresh
 * events.
 */
package com.gallelia.ddy.ui.extend.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zennovik.thirdlib.UmengStatisticalManager;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.cyjh.ddyun.R;
import com.cyjh.ddyun.wxapi.WXPayEntryActivity;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.tools.utils.IntentUtils;
import com.gallelia.ddy.ui.extend.adapter.ExtendPageEntranceAdapter;
import com.gallelia.ddy.ui.extend.contract.ExtendViewContract;
import com.gallelia.ddy.ui.extend.presenter.ExtendViewPresenter;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.event.ManageEvent;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.welcome.model.PresetManger;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ExtendView extends LinearLayout implements ExtendViewContract.IView, BaseQuickAdapter.OnItemClickListener, View.OnClickListener
{
    private ImageView ivBack;
    private RecyclerView mRecyclerView;
    private ExtendPageEntranceAdapter mAdapter;
    private Context mContext;
    private TextView tvHelp, tvFind;
    /**
     * A value of 0 selects page-level mode; any other value is an order id that is passed to the
     * presenter and to PresetManger.
     */
    private long orderID;
    private ExtendViewContract.IPresenter iPresenter;

    /**
     * initView must run before initData, because the presenter's success callback writes into
     * mAdapter, which initView creates.
     */
    public ExtendView(Context context, long orderID)
    {
        super(context);
        this.orderID = orderID;
        mContext = context;
        initView();
        initData();
        initListener();
    }

    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.view_extend, this);
        ivBack = findViewById(R.id.backBtn);
        mRecyclerView = findViewById(R.id.recycler_view_extend);
        tvHelp = findViewById(R.id.extend_service_btm_text_help);
        tvFind = findViewById(R.id.extend_service_btm_text_find);
        // With orderID 0, help and find are visible and back is hidden; with any other value it is
        // the reverse.
        tvHelp.setVisibility(orderID == 0 ? VISIBLE : GONE);
        tvFind.setVisibility(orderID == 0 ? VISIBLE : GONE);
        ivBack.setVisibility(orderID != 0 ? VISIBLE : GONE);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter receives true only when this view is showing a specific order.
        mAdapter = new ExtendPageEntranceAdapter(orderID != 0);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData()
    {
        iPresenter = new ExtendViewPresenter(this);
        iPresenter.load(orderID);
    }

    private void initListener()
    {
        tvHelp.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position)
    {
        // A user who is not logged in is sent to LoginActivity and no service action runs.
        if (LoginManager.getInstance().isLogin())
        {
            ExtendInfo extendInfo = (ExtendInfo) adapter.getData().get(position);

            // The analytics event is sent before the action is chosen, so it fires for every
            // logged-in click.
            statistic(extendInfo.ServiceCode);
            // The checks run in order: SCWJ with a SeveicePayType other than 0 posts the upload
            // event, then a pay type of 2 shows the free toast, and anything else opens the
            // purchase URL. An SCWJ item with pay type 0 therefore falls through to the purchase
            // URL.
            if (!TextUtils.isEmpty(extendInfo.ServiceCode) && extendInfo.ServiceCode.equals("SCWJ") && extendInfo.SeveicePayType != 0)
            {
                //友盟统计
                UmengStatisticalManager.onEvent(BaseApplication.getInstance(), "40001");
                EventBus.getDefault().post(new ManageEvent.StartUploadApkActivity());

            } else if (extendInfo.SeveicePayType == 2)
            {
                ToastUtils.showLong(R.string.msg_extend_free_click);
            } else
            {
                // An item with an empty BuyExServiceUrl does nothing when clicked.
                if (!TextUtils.isEmpty(extendInfo.BuyExServiceUrl))
                {
                    // PresetManger builds the final URL from the order id and the item's URL,
                    // which is then opened in WXPayEntryActivity with an empty title.
                    String url = PresetManger.getInstance().getExtendUrl(orderID, extendInfo.BuyExServiceUrl);
                    WXPayEntryActivity.toWXPayEntryActivity(mContext, url, "", 0);
                }
            }
        } else
        {
            LoginActivity.toLoginActivity(mContext);
        }
    }

    @Override
    public void onClick(View v)
    {
        // The clicked view is matched by comparing ids. Help opens in the in-app page with a
        // title, while find is passed to IntentUtils; an empty URL is ignored in both cases.
        if (v.getId() == tvHelp.getId())
        {
            String webUrl = PresetManger.getInstance().getExtendHelp();
            if (!TextUtils.isEmpty(webUrl))
            {
                WXPayEntryActivity.toWXPayEntryActivity(mContext, webUrl, mContext.getString(R.string.extend_service_btm_text_help), 0);
            }
        } else if (v.getId() == tvFind.getId())
        {
            String webUrl = PresetManger.getInstance().getExtendFind();
            if (!TextUtils.isEmpty(webUrl))
            {
                IntentUtils.toOutOfBrowser1(mContext, webUrl, 0);
            }
        }
    }

    @Override
    public void success(List<ExtendInfo> extendInfo)
    {
        // Replaces the whole list on each successful load instead of appending to it.
        mAdapter.setNewData(extendInfo);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Registration follows window attachment and is undone on detach, so the view gets no
        // events while it is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }


    //用户退出登录
    public void onEventMainThread(MyEvent.LogoutEvent logout)
    {
        if (iPresenter != null)
        {
            // A logout reloads the list, so the items reflect the new login state.
            iPresenter.load(orderID);
        }
    }

    //刷新用户是否登录
    public void onEventMainThread(MyEvent.LoginSuccessEvent loginSuccess)
    {
        if (iPresenter != null)
        {
            // After a login, the same order id is reloaded.
            iPresenter.load(orderID);
        }
    }

    // 刷新扩展服务
    public void onEventMainThread(MyEvent.RefreshExtendService refreshExtendService)
    {
        if (iPresenter != null)
        {
            // Any refresh request triggers a full reload from the presenter.
            iPresenter.load(orderID);
        }
    }

    /**
     * Maps each known service code to a fixed analytics event id; an empty code or an unknown code
     * sends no event.
     */
    private void statistic(String serviceCode)
    {
        if (!TextUtils.isEmpty(serviceCode))
        {
            switch (serviceCode)
            {
                case "XNDW":

                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10020");
                    break;
                case "IPDL":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10021");

                    break;

                case "YJXJ":

                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10022");
                    break;
                case "SJBC":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10023");
                    break;
                case "SCWJ":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10024");
                    break;
                case "ESYS":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10025");
                    break;
                case "EYYY":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10026");
                    break;
                case "NROOT":
                    //友盟统计
                    UmengStatisticalManager.onEvent(mContext, "10027");
                    break;
                default:

                    break;
            }
        }
    }
}
