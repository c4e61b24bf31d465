/*
 * Runs the main screen's four tabs and its startup network checks on behalf of a view interface.
 * start() sends the version check and the app shortcut request, takes the activity's fragment
 * manager and adds the first tab's fragment. Tab selection then creates fragments by index when
 * first needed, adds or shows the chosen one, hides the one left, and posts EventBus events so the
 * chosen tab refreshes. Coupon requests go through NoReadCouponModel only when logged in, and a
 * Timer retries the coupon activity fetch while the server answers code 50. A shortcut string can
 * start an order once its details have been fetched, with results reported through the view's
 * dialogs and toasts.
 */
package com.gallelia.ddy.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.gallelia.ddy.tools.utils.CLog;
import com.zennovik.httplib.JsonUtil;
import com.gallelia.ddy.tools.utils.Utils;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.zennovik.thirdlib.UmengStatisticalManager;
import com.cyjh.ddysdk.order.base.bean.OrderInfoRespone;
import com.cyjh.ddyun.R;
import com.ddyun.ddyobs.ObsRequestHelper;
import com.gallelia.ddy.application.BaseApplication;
import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.manager.AfterStartOrderMananger;
import com.gallelia.ddy.manager.OrderManager;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.tools.utils.UpDateVersionUtil;
import com.gallelia.ddy.ui.dialog.view.CouponTipsOrgDialog;
import com.gallelia.ddy.ui.extend.fragment.TabExtendFragment;
import com.gallelia.ddy.ui.game.event.GameDispatchEvent;
import com.gallelia.ddy.ui.login.manager.LoginManager;
import com.gallelia.ddy.ui.manage.fragment.TabManageFragment;
import com.gallelia.ddy.ui.my.bean.response.CouponCardResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.my.bean.response.ResponeAppsShortcut;
import com.gallelia.ddy.ui.my.event.MyEvent;
import com.gallelia.ddy.ui.my.fragment.TabYSJFragment;
import com.gallelia.ddy.ui.my.model.NoReadCouponModel;
import com.gallelia.ddy.ui.my.model.SettingActivityModel;
import com.gallelia.ddy.ui.welcome.bean.ShortCutParam;
import com.gallelia.ddy.ui.ysj.fragment.TabMyFragment;
import com.gallelia.ddy.ui.ysj.model.YSJCloundHomeModel;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivityPresenter implements MainActivityContract.IPrestenter {
    private final SettingActivityModel mIModel;

    private MainActivityContract.IView iView;
    /**
     * Tag for each tab index 0 to 3, in the same order as the cases in getFragment; filled in
     * start() and used when a tab fragment is first added.
     */
    private String[] fragmentTags;
    private FragmentManager fragmentManager;
    
    /**
     * Records each tab fragment under its index when it is created. start() builds a new map, so
     * start() must run before getFragment, which appends to it.
     */
    private SparseArray<Fragment> sIndexFragments;

    private TabYSJFragment tabYSJFragment;
    private TabExtendFragment tabExtendFragment;
    private TabManageFragment tabManageFragment;
    private TabMyFragment tabMyFragment;
    
    private String mPath; 
    
    /**
     * Non-null only while a delayed coupon activity retry is pending; getCouponInfoDelay ignores
     * calls while it is set.
     */
    private Timer couponTimer;
    
    private NoReadCouponModel noReadCouponModel;
    

    /**
     * Set on the first logged-in call of getNoReadCouponInfo and never cleared in this class, so
     * the unread coupon check runs at most once per presenter.
     */
    private boolean bNoReadCoupon = false;

    private ArrayList<TabData> tabDatas = new ArrayList<TabData>();


    private ObsRequestHelper obsHelper;

    public MainActivityPresenter(MainActivityContract.IView iView) {
        this.iView = iView;
        this.mIModel = new SettingActivityModel();
        this.noReadCouponModel = new NoReadCouponModel();
    }

    @Override
    public void start() {
        // Both requests answer through callbacks, so their results may arrive after the first tab
        // has been added below.
        requestVersionUpdate();
        requestAppsShortcut();

        sIndexFragments = new SparseArray<Fragment>();
        fragmentManager = iView.getCurrentActivity().getSupportFragmentManager();
        if (tabYSJFragment == null) {
            tabYSJFragment = new TabYSJFragment();
        }
        // The first tab is added here under the same tag as fragmentTags[0], so a later
        // onTabSelected(0) reuses this object and, once the commit has run, shows it instead of
        // adding it again.
        fragmentManager.beginTransaction().add(R.id.main_fram_layout, tabYSJFragment, "YSJ_FRAGMENT_TAG").commitAllowingStateLoss();
        fragmentTags = new String[]{
                "YSJ_FRAGMENT_TAG",
                "EXTEND_FRAGMENT_TAG",
                "MANAGE_FRAGMENT_TAG",
                "MY_FRAGMENT_TAG"
        };

        sIndexFragments.append(0, tabYSJFragment);
    }

    
    @Override
    public BasicFragment getFragment(int index) {
        // Creates each tab fragment on first request and reuses it after that. For example, the
        // first call with 2 builds a TabManageFragment and stores it under key 2, and later calls
        // return that same object. Any index outside 0 to 3 returns null.
        BasicFragment baseTabFragment = null;
        switch (index) {
            case 0:
                if(tabYSJFragment==null){
                	tabYSJFragment = new TabYSJFragment();
                	sIndexFragments.append(index, tabYSJFragment);
                }
                baseTabFragment = tabYSJFragment;
                break;
            case 1:
                if (tabExtendFragment == null) {
                    tabExtendFragment = new TabExtendFragment();
                    sIndexFragments.append(index, tabExtendFragment);
                }
                baseTabFragment = tabExtendFragment;
                break;
            case 2:
                if (tabManageFragment == null) {
                    tabManageFragment = new TabManageFragment();
                    sIndexFragments.append(index, tabManageFragment);
                }
                baseTabFragment = tabManageFragment;
                break;
            case 3:
                if (tabMyFragment == null) {
                    tabMyFragment = new TabMyFragment();
                    sIndexFragments.append(index, tabMyFragment);
                }
                baseTabFragment = tabMyFragment;
                break;
            default:
                break;
        }
        return baseTabFragment;
    }

    @Override
    public void onTabSelected(int index) {
    	// The index must be 0 to 3, because the result is used without a null check and also
    	// indexes fragmentTags. A fragment not yet added is added with its tag; one already added
    	// is only shown, so it keeps the state it had when it was hidden.
    	BasicFragment baseTabFragment = getFragment(index);
    	CLog.i(BasicFragment.class.getSimpleName(), "classname:"+baseTabFragment.getClass().getName()+",onTabSelected:"+index+",isAdd:"+baseTabFragment.isAdded());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!baseTabFragment.isAdded()) {
            ft.add(R.id.main_fram_layout, baseTabFragment, fragmentTags[index]);
        } else {
            ft.show(baseTabFragment);
        }
        ft.commitAllowingStateLoss();

        // The tab type picks the follow-up: TabMyFragment refreshes unread coupons and coupon
        // counts and posts a coupon tip event with 0 and false, the extend tab asks for a service
        // refresh, and the manage tab asks the game discovery page to update.
        if (baseTabFragment instanceof TabMyFragment) {
        	getNoReadCouponInfo();
        	getCouponCount();
            EventBus.getDefault().post(new MyEvent.ShowCouponTip(0, false));
        } else if (baseTabFragment instanceof TabExtendFragment) {
        	EventBus.getDefault().post(new MyEvent.RefreshExtendService());
        } else if (baseTabFragment instanceof TabManageFragment) {
        	EventBus.getDefault().post(new GameDispatchEvent.UpdateGameDiscoveryHomePage());
        }
    }
    
	@Override
	public void onTabUnselected(int index) {
		// Hides rather than removes, so the fragment stays in the manager and the next
		// onTabSelected for this index only shows it again.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		BasicFragment baseTabFragment = getFragment(index);
		CLog.i(BasicFragment.class.getSimpleName(), "classname:"+baseTabFragment.getClass().getName()+",onTabUnselected:"+index+",isAdd:"+baseTabFragment.isAdded());
		ft.hide(baseTabFragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	public void destory() {
		
	}

	/**
	 * The dot shows when either unread message count is above zero or a newer version is known;
	 * otherwise it is GONE and takes no layout space.
	 */
	@Override
	public void isShowRedDot(View mRedDot) {
        /*消息提示小红圈点*/
        if (LoginManager.getInstance().getUnReadMsgNum() > 0
                || LoginManager.getInstance().getUnReadSysMsgNum() > 0
                || UpDateVersionUtil.isNewVersion()) {
            mRedDot.setVisibility(View.VISIBLE);
        } else {
            mRedDot.setVisibility(View.GONE);
        }
    }

    /**
     * 获取优惠券活动信息
     */
    @Override
    public void getCouponActivity(String Key) {
        // Nothing is requested when logged out, and a retry that fires after logout also does
        // nothing.
        if (LoginManager.getInstance().isLogin()) {
            noReadCouponModel.getCouponActivity(Key, new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object obj) {
                    BaseResultWrapper<NoReadCouponResponeInfo> mResult = (BaseResultWrapper<NoReadCouponResponeInfo>) obj;
                    // Code 1 hands the data to the view's coupon dialog. Code 50 schedules another
                    // attempt with the same key after 2 * 1000 = 2000 ms. Any other code or a null
                    // result is dropped, and an error is only logged.
                    if (mResult != null && mResult.code == 1) {
                        iView.showCouponDialog(mResult.data);
                    } else if (mResult != null && mResult.code == 50) {
                        getCouponInfoDelay(Key, 2 * 1000);
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    Log.e("HuaWeiLivePushPresenter", "getCouponActivity Exception: " + e.getMessage());
                }
            });
        }
    }
    
    private void getCouponCount() {
        if (LoginManager.getInstance().isLogin()) {
            noReadCouponModel.getCouponCount(new IUIDataListener() {
                @Override
                public void uiDataSuccess(Object obj) {
                    BaseResultWrapper<CouponCardResponeInfo> mResult = (BaseResultWrapper<CouponCardResponeInfo>) obj;
                    // Copies CouponCardNum into CouponCountCardNum and VoucherCardNum into
                    // ExchangeCouponCardNum of a new NoReadCouponResponeInfo, which is posted as
                    // UpdateCouponNum; a reply without data posts nothing.
                    if (mResult != null && mResult.code == 1 && mResult.data != null) {
                    	NoReadCouponResponeInfo couponNumInfo = new NoReadCouponResponeInfo();
                    	couponNumInfo.CouponCountCardNum = mResult.data.CouponCardNum;
                    	couponNumInfo.ExchangeCouponCardNum = mResult.data.VoucherCardNum;
                        EventBus.getDefault().post(new MyEvent.UpdateCouponNum(couponNumInfo));
                    }
                }

                @Override
                public void uiDataError(Exception e) {
                    Log.e("HuaWeiLivePushPresenter", "getCouponCount Exception: " + e.getMessage());
                }
            });
        }
    }

    /**
     * 延时获取优惠券信息
     */
    @Override
    public void getCouponInfoDelay(final String key, long delay) {
        // While a retry is pending, further calls are dropped together with their key and delay,
        // so at most one timer exists at a time.
        if (couponTimer == null) {
            couponTimer = new Timer();
            couponTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Cancelled (its thread ends after this run) and cleared before the refetch so
                    // that another code 50 reply can schedule a new timer. The retry keeps repeating
                    // every two seconds for as long as the server answers 50. This body runs on the
                    // Timer thread, not the main thread.
                    couponTimer.cancel();
                    couponTimer = null;
                    // The retry passes the key that the first call used.
                    getCouponActivity(key);
                }
            }, delay);
        }
    }

	@Override
	public void fromShortCut(String shortCutParam){
		// A null or empty string does nothing. The string is parsed as JSON into ShortCutParam,
		// and the order request is sent only if parsing gives an object with a positive OrderId
		// and the user is logged in.
		if (!TextUtils.isEmpty(shortCutParam)) {
			// 动态快捷跳转
			UmengStatisticalManager.onEvent(iView.getCurrentContext(), "90005");
			final ShortCutParam shortCut = JsonUtil.parsData(shortCutParam, ShortCutParam.class);
			if (shortCut != null && shortCut.OrderId > 0
					&& LoginManager.getInstance().isLogin()) {
				new YSJCloundHomeModel().sendOrderDetialRequest(new IUIDataListener() {

					@Override
					public void uiDataSuccess(Object obj) {
						BaseResultWrapper<OrderInfoRespone> mResult = (BaseResultWrapper<OrderInfoRespone>) obj;
						// There are three outcomes. A code 1 reply with data and a status other
						// than -1 goes on to the status check. Any other non-null reply (code not
						// 1, no data, or status -1) passes its code to checkAndLogout and toasts
						// the server message if there is one. A null reply toasts the generic
						// shortcut error. For example, code 1 with status 5 toasts mResult.msg,
						// while status 2 or 14 starts the order with the parsed shortcut
						// parameters.
						if (mResult != null && mResult.code == 1
								&& mResult.data != null && mResult.data.OrderStatus != -1) {
							if (mResult.data.OrderStatus == 2 || mResult.data.OrderStatus == 14) {
								OrderManager.getInstance().starOrderAskLock(mResult.data, 0, iView.getCurrentContext(),shortCut);
							} else {
								iView.showToast(mResult.msg);
							}
						} else if (mResult != null) {
							OrderManager
									.getInstance()
									.checkAndLogout(
											mResult.code);
							if (!TextUtils
									.isEmpty(mResult.msg)) {
								iView.showToast(mResult.msg);
							}
						} else {
							iView.showToast(iView.getCurrentContext().getString(R.string.shortcut_run_order_error));
						}
					}

					@Override
					public void uiDataError(Exception e) {
						iView.showToast(iView.getCurrentContext().getString(R.string.shortcut_run_order_error));
						CLog.d(MainActivityPresenter.class.getSimpleName(),"获取详情失败！");
					}
				}, shortCut.OrderId);
			}
		}
	}

    public class TabData {
        public int tabItemResourceID;
        public BasicFragment fragment;
        public String tabTags;
    }

    private void requestAppsShortcut() {
        mIModel.appsShortcut(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<List<ResponeAppsShortcut>> mShortcutResult = (BaseResultWrapper) obj;
                // On code 1 the data list is passed to AfterStartOrderMananger exactly as
                // received; other codes and request errors are ignored without logging.
                if (mShortcutResult != null && mShortcutResult.code == 1) {
                    List<ResponeAppsShortcut> AppsShortcutList = mShortcutResult.data;
                    AfterStartOrderMananger.getInstance().TryResetUserLocalInstalled(AppsShortcutList);
                }
            }

            @Override
            public void uiDataError(Exception e) {
            }
        });
    }

    private void requestVersionUpdate() {
        mIModel.versionUpdateCheck(new IUIDataListener() {
            @Override
            public void uiDataSuccess(Object obj) {
                BaseResultWrapper<UpdateInfo> updateInfoResult = (BaseResultWrapper<UpdateInfo>) obj;
                if (updateInfoResult != null && updateInfoResult.code == 1) {
                    UpdateInfo updateInfo = updateInfoResult.data;
                    // 更新逻辑
                    UpDateVersionUtil.saveUpdateInfo(updateInfo);

                    if (UpDateVersionUtil.isNewVersion(updateInfo)) {
                        iView.showVersionUpdateDialog(updateInfo);
                        EventBus.getDefault().post(new MyEvent.GoneMyHotDotEvent());
                    }
                } else {
                    iView.showToast(BaseApplication.getInstance().getString(R.string.version_check_fail));
                }
            }

            @Override
            public void uiDataError(Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 查询未读优惠信息
     */
    private void getNoReadCouponInfo() {
        // A logged-out call leaves the flag false, so a later call can still try; only the first
        // logged-in selection of the My tab sends the request. It uses a new local model, separate
        // from the noReadCouponModel field.
        if (!bNoReadCoupon && LoginManager.getInstance().isLogin()) {
        	bNoReadCoupon = true;
			NoReadCouponModel noReadCouponModel = new NoReadCouponModel();
			noReadCouponModel.getNoReadCoupon(new IUIDataListener() {

				@Override
				public void uiDataSuccess(Object obj) {
					BaseResultWrapper<NoReadCouponResponeInfo> result = (BaseResultWrapper<NoReadCouponResponeInfo>) obj;
					// The dialog appears only for a code 1 reply whose Datas list is not empty;
					// errors are dropped silently.
					if (result != null && result.code == 1 && result.data != null && !Utils.isCollectionEmpty(result.data.Datas)) {
						// 如果有新的优惠信息
						CouponTipsOrgDialog.showDialog(iView.getCurrentContext(), result.data);
					}
				}

				@Override
				public void uiDataError(Exception e) {

				}
			});
        }
    }
}
