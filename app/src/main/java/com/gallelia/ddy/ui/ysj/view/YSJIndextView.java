/*
 * Home panel with a header (order filter label, add button, message icon), a new-user welfare
 * banner, a bottom-right ad and a ViewPager of cards. The constructors inflate the layout, read
 * login, welfare, unread and ad state, and then wire the clicks. User actions and EventBus login,
 * logout and refresh events call getData. When logged in, getData asks YSJIndextViewPresenter,
 * which is given this view as its IView, for orders; otherwise it opens login. setAdapter rebuilds
 * the cards and picks the page from the shared Type, FreashType and orderInfos fields. Events
 * arrive only between attach and detach.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.util.NetworkUtils;
import com.base.util.ToastUtil;
import com.cyjh.ddyun.R;
import com.zennovik.thirdlib.UmengStatisticalManager;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.manager.ADManager;
import com.gallelia.ddy.tools.constans.Constants;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.tools.utils.Utils;
import com.gallelia.ddy.ui.dialog.inf.IChooseCallBack;
import com.gallelia.ddy.ui.dialog.inf.INetWorkCallBack;
import com.gallelia.ddy.ui.dialog.view.ChooseOrderlistDialog;
import com.gallelia.ddy.ui.dialog.view.CommSmallLoadingDialog;
import com.gallelia.ddy.ui.dialog.view.DurationCardDialog;
import com.gallelia.ddy.ui.dialog.view.NetworkStatusDialog;
import com.gallelia.ddy.ui.login.activity.LoginActivity;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.ysj.activity.MessageActivity;
import com.gallelia.ddy.ui.ysj.activity.XBYModel;
import com.gallelia.ddy.ui.ysj.adapter.ViewPageCardAdapter;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;
import com.gallelia.ddy.ui.ysj.bean.OrderInfo;
import com.gallelia.ddy.ui.ysj.contract.YSJIndextviewContract;
import com.gallelia.ddy.ui.ysj.presenter.YSJIndextViewPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class YSJIndextView extends LinearLayout implements View.OnClickListener , YSJIndextviewContract.IView{
    private Context mContext ;
    private TextView mHeardAll , mTxtExplain , mTxtOnclicGet ;
    private ViewPager mViewCard ;
    private ImageView mAdd , mImgMessage , mImgAd , mImgAdClose;
    private RelativeLayout mRlaNewUserWelfare , mRlaRightBottomImg;
    private YSJIndextViewPresenter mYSJIndextViewPresenter;
    /**
     * Type is the order filter sent with each request, starting at 100; setHearAllText labels 100,
     * 2 and 4. FreashType chooses the page setAdapter selects next: 1 or 3 jump to a specific
     * card, and 2 selects the first order.
     */
    private int Type = 100 , FreashType = 2 ;
    private OrderInfo orderInfos = null ;
    private AdBaseInfo mRightBottomAdBaseInfo;
    private ViewPageCardAdapter viewPageCardAdapter = null ;
    /** Whether `initdata` saw the user logged in; a later login is caught up on attach. */
    private boolean loginSeen ;

    public YSJIndextView( Context context) {
        super(context);
        mContext = context ;
        // intitview must run first, because initdata and initListener use the views it finds.
        // initdata may already send an order request.
        intitview();
        initdata();
        initListener();
    }

    public YSJIndextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context ;
        intitview();
        initdata();
        initListener();
    }

    public YSJIndextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context ;
        intitview();
        initdata();
        initListener();
    }

    private void intitview(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_ysj_indext, this);
        mViewCard = findViewById(R.id.vp_card);
        mHeardAll = findViewById(R.id.index_head_all);
        mAdd = findViewById(R.id.index_head_add);
        mRlaNewUserWelfare = findViewById(R.id.view_ysj_index_rla_new_user_welfare);
        mRlaNewUserWelfare.setVisibility(View.GONE);
        mTxtOnclicGet = findViewById(R.id.view_ysj_index_txt_onclick_get);
        mTxtExplain = findViewById(R.id.view_ysj_index_txt_explain);
        mImgMessage = findViewById(R.id.index_head_new);
        mRlaRightBottomImg = findViewById(R.id.view_ysj_index_rla_ad);
        mImgAd = findViewById(R.id.view_ysj_index_img_ad);
        mImgAdClose = findViewById(R.id.view_ysj_index_img_close);

        // The adapter starts with no list; setAdapter later fills it through appList rather than
        // replacing it.
        viewPageCardAdapter = new ViewPageCardAdapter(mContext, null);
        mViewCard.setAdapter(viewPageCardAdapter);
        mViewCard.setPageMargin(0);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true, new CardTransformer());

        String textSource = "新人见面礼，<font color='#ff5b00'>免费领取</font>使用时长！" ;
        // Html.fromHtml turns the font tag into a coloured span, so one phrase of the line is
        // drawn in its own colour.
        mTxtExplain.setText(Html.fromHtml(textSource));
    }

    private void initdata(){
        mYSJIndextViewPresenter = new YSJIndextViewPresenter(this);
        // Recorded before any request, so onAttachedToWindow can tell whether a login happened
        // after construction.
        loginSeen = LoginManager.getInstance().isLogin();
        if (LoginManager.getInstance().isLogin()){
            // FreashType 2 and a cleared orderInfos make the reply select the first order card.
            // Every reload in this class passes -1 as the id.
            FreashType = 2 ;
            orderInfos = null ;
            mYSJIndextViewPresenter.sendRequest(Type,-1);
            CLog.e("initdata","重走initdata");
        }
        if (LoginManager.getInstance().isNewWelFare()){
            mRlaNewUserWelfare.setVisibility(VISIBLE);
        }
        if (LoginManager.getInstance().getUnReadMsgNum() > 0){
            mImgMessage.setBackgroundResource(R.drawable.ic_head_new_have);
        }

        if (!Utils.isCollectionEmpty(ADManager.getInstance().getIndextRightAd())){
            mRlaRightBottomImg.setVisibility(VISIBLE);
            int size = ADManager.getInstance().getIndextRightAd().size();
            // Only the last ad in the list is shown; for example, a list of 3 uses index 2. The
            // click handler reads this field later, and the image is made visible only when the ad
            // has a picture URL.
            mRightBottomAdBaseInfo = ADManager.getInstance().getIndextRightAd().get(size - 1);

            if (!TextUtils.isEmpty(mRightBottomAdBaseInfo.Img)){
                mImgAd.setVisibility(VISIBLE);
                GlideManager.glide(mContext , mImgAd , mRightBottomAdBaseInfo.Img);
            }
        }else {
            mRlaRightBottomImg.setVisibility(GONE);
        }
    }

    private void setHearAllText(){
        // Any other Type leaves the header text as it was.
        if (Type == 100){
            mHeardAll.setText(getContext().getResources().getString(R.string.index_head_all));
        }else if (Type == 2){
            mHeardAll.setText(getContext().getResources().getString(R.string.index_game_run));
        }else if (Type == 4){
            mHeardAll.setText(getContext().getResources().getString(R.string.head_nav_btn_stop));
        }
    }

    private void initListener(){
        mHeardAll.setOnClickListener(this);
        mTxtOnclicGet.setOnClickListener(this);
        mImgMessage.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mImgAd.setOnClickListener(this);
        mImgAdClose.setOnClickListener(this);
    }

    @Override
    public void getData(int Type , int ID) {
        // When logged out, no request is sent and the login screen opens instead.
        if (LoginManager.getInstance().isLogin()){
            mYSJIndextViewPresenter.sendRequest(Type,ID);
        }else {
            LoginActivity.toLoginActivity(mContext);
        }
    }

    @Override
    public void setAdapter(List<OrderInfo> orderResponeInfos) {
        // An AddInfo card is always page 0, and the orders follow it. A null or empty list gives
        // one page; 3 orders give 4 pages, with the first order on page 1.
        List<Object> objectslist = new ArrayList<>() ;
        AddInfo info = new AddInfo();
        objectslist.add(info);
        if (!Utils.isCollectionEmpty(orderResponeInfos)){
            objectslist.addAll(orderResponeInfos);
        }
        // intitview already created the adapter, so updates normally go through appList.
        if (viewPageCardAdapter == null ){
            viewPageCardAdapter = new ViewPageCardAdapter(mContext , objectslist);
        }else {

            viewPageCardAdapter.appList(objectslist);
        }

        // Setting the adapter again makes the ViewPager rebuild its pages from page 0. The
        // branches below then choose which page to show.
        mViewCard.setAdapter(viewPageCardAdapter);
        // Keeps up to two pages on each side of the current one built.
        mViewCard.setOffscreenPageLimit(2);

        mViewCard.setPageMargin(0);
        mViewCard.setClipChildren(false);
        mViewCard.setPageTransformer(true , new CardTransformer());
        // Set by a FefreshData event of type 1. The first order card is selected, FreashType
        // returns to 2, and the order from the event, if any, is passed to setStart by its
        // OrderId.
        if (FreashType == 1){
            mViewCard.setCurrentItem(1);
            FreashType =2 ;
            if( orderInfos != null){
                mYSJIndextViewPresenter.setStart(orderInfos.OrderId);
            }
        }else if (FreashType == 3){
            // Page 0 is the add card, so for example a POSITON of 3 selects page 2, which is the
            // second order.
            mViewCard.setCurrentItem(Constants.POSITON - 1);
            FreashType =2 ;
        }else if (FreashType == 2 && objectslist.size()> 1){
            mViewCard.setCurrentItem(1);
        }
    }

    @Override
    public Context getMyContext() {
        return mContext;
    }

    @Override
    public void getWelfareSuccess() {
        mRlaNewUserWelfare.setVisibility(GONE);
    }

    @Override
    public void getWelfareFailed() {

    }

    @Override
    public OrderInfo getOrderInfo() {
        return orderInfos;
    }

    /**
     * EventBus delivers each onEventMainThread event on the main thread, and only while this view
     * is registered.
     */
    public void onEventMainThread(MyEvent.GetUserInfoSuccessEvent event) {
        CLog.d(YSJIndextView.class.getSimpleName(), "获取用户信息成功" + LoginManager.getInstance().getInfo().toString());

        refreshView(event.userInfo);
    }

    public void onEventMainThread(MyEvent.LoginSuccessEvent event) {
        CLog.d(YSJIndextView.class.getSimpleName(), "登录成功:userinfo:" + LoginManager.getInstance().getInfo().toString());

        // A new login reloads the orders with the current filter and updates the header icons and
        // banner.
        getData(Type,-1);
        refreshView(event.userInfo);
    }

    public void onEventMainThread(MyEvent.LogoutEvent event) {
        CLog.d(YSJIndextView.class.getSimpleName(), "退出登录");
        // A null list leaves only the add card. The banner and unread icon go back to their
        // logged-out state.
        setAdapter(null);
        mRlaNewUserWelfare.setVisibility(GONE);
        mImgMessage.setBackgroundResource(R.drawable.ic_head_new);
    }

    public void onEventMainThread(MyEvent.FefreshData event){
        CLog.i(XBYModel.class.getSimpleName()," --- onEventMainThread - FefreshData:" +hashCode());
        // A type 1 refresh for the same OrderId already held is ignored. Any other refresh
        // reloads, then stores the event's type and order for setAdapter to use when choosing the
        // card.
        if (event.type == 1 && event.orderInfo != null &&  orderInfos!= null && event.orderInfo.OrderId == orderInfos.OrderId ){

        }else {
            getData(Type ,-1);
            FreashType = event.type ;
            orderInfos = event.orderInfo ;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration here is paired with unregister in onDetachedFromWindow, so events reach
        // only an attached view.
        EventBus.getDefault().register(this);
        // A login that came while this view was not listening is caught up as its event would be.
        if (!loginSeen && LoginManager.getInstance().isLogin()){
            getData(Type,-1);
            refreshView(LoginManager.getInstance().getInfo());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        // The presenter is released together with the event subscription when the view leaves the
        // window.
        mYSJIndextViewPresenter.destory();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == mHeardAll.getId()){
            if (LoginManager.getInstance().isLogin()){
                // The chosen filter replaces Type, updates the header label and reloads the cards
                // with it.
                ChooseOrderlistDialog typePop = new ChooseOrderlistDialog(getContext(), R.layout.pop_choose_orderlist, new IChooseCallBack() {
                    @Override
                    public void callback(int type) {
                        Type = type;
                        setHearAllText();
                        getData(Type,-1);
                    }
                });
                Window dialogWindow = typePop.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // The dialog's window is placed at the top of the screen, centred horizontally.
                dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setAttributes(lp);
                typePop.showDialog();
            }else {
                LoginActivity.toLoginActivity(mContext);
            }
        }

        if (id == mTxtOnclicGet.getId()){
            // With no network, nothing is sent and no loading dialog is opened. getWelfareSuccess
            // later hides the banner.
            if (!NetworkUtils.isNetworkAvailable(BaseApplication.getInstance())) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.no_net));
                return;
            }
            CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing));
            mYSJIndextViewPresenter.loadGetNewUserWelfare();
        }

        if (id == mImgMessage.getId()){
            UmengStatisticalManager.onEvent(mContext , "10005");
            if (LoginManager.getInstance().isLogin()){
                MessageActivity.toMessageActivity(mContext);
                // The icon is reset to its no-unread state in both branches.
                mImgMessage.setBackgroundResource(R.drawable.ic_head_new);
            }else {
                mImgMessage.setBackgroundResource(R.drawable.ic_head_new);
                LoginActivity.toLoginActivity(mContext);
            }
        }

        if (id == mAdd.getId()){
            if (!LoginManager.getInstance().isLogin()){
                LoginActivity.toLoginActivity(mContext);
            }else {
                // A missing preference reads as true, so the warning appears on non-Wi-Fi networks
                // until it is switched off.
                boolean noWiFiWarn_IsOpen = SharepreferenceUtils.getSharedPreferencesToBoolean(
                        "no_wifi_warn_switch", true);
                // network type 4 is Wi-Fi
                boolean isWifi = (Utils.getNetWorkType(getContext()) == 4);

                if(noWiFiWarn_IsOpen && !isWifi){
                    // The add request is sent only after the user confirms in the network dialog.
                    // On Wi-Fi, or with the warning off, it is sent at once.
                    NetworkStatusDialog.showDialog(getContext(), new INetWorkCallBack() {
                        @Override
                        public void callback() {
                            CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing), false);
                            mYSJIndextViewPresenter.sendRequestAdd();
                        }
                    });
                }else{
                    CommSmallLoadingDialog.showDialog(mContext, mContext.getString(R.string.request_ing), false);
                    mYSJIndextViewPresenter.sendRequestAdd();
                }
            }
        }

        if (id == mImgAdClose.getId()){
            // Only the view's visibility changes and nothing is saved, so a newly built panel
            // shows the ad again.
            mRlaRightBottomImg.setVisibility(GONE);
        }

        if (id == mImgAd.getId()){
            UmengStatisticalManager.onEvent(mContext , "20001");
            if (LoginManager.getInstance().isLogin()){
                // A new AdBaseInfo copies just the jump parameter, command and title. A missing
                // title becomes an empty string, so the title passed on is never null.
                AdBaseInfo  adBaseInfo = new AdBaseInfo() ;
                adBaseInfo.JumpParameter = mRightBottomAdBaseInfo.JumpParameter ;
                adBaseInfo.JumpCommand = mRightBottomAdBaseInfo.JumpCommand ;
                String title = "";
                if (!TextUtils.isEmpty(mRightBottomAdBaseInfo.Title)){
                    title = mRightBottomAdBaseInfo.Title;
                }
                adBaseInfo.Title= title ;
                new AdOnclick().adonClick(mContext , adBaseInfo , 0 );
            }else {
                LoginActivity.toLoginActivity(mContext);
            }
        }
    }

    /**
     * The unread icon is set both ways, but the welfare banner is only ever shown here, never
     * hidden.
     */
    private void refreshView(UserInfo info){
        if(LoginManager.getInstance().getUnReadMsgNum() >0 ){
            mImgMessage.setBackgroundResource(R.drawable.ic_head_new_have);
        }else{
            mImgMessage.setBackgroundResource(R.drawable.ic_head_new);
        }

        if(LoginManager.getInstance().isNewWelFare()){
            mRlaNewUserWelfare.setVisibility(VISIBLE);
        }

        List<RemindInfo> remindInfos = LoginManager.getInstance().getRemindInfo();
        boolean isShow = SharepreferenceUtils.getSharedPreferencesToBoolean("Duration_CART_REMIND_DIALOG", false);
        // The reminder dialog opens when reminders exist and the stored flag is false. A missing
        // flag counts as false, and nothing here sets it.
        if (remindInfos != null && remindInfos.size() > 0 && !isShow){
           CLog.d(YSJIndextView.class.getSimpleName(), "走弹窗");
            DurationCardDialog.showDialog(mContext).bindData(remindInfos);
        }
    }
}
