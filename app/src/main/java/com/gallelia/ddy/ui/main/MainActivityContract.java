/*
 * Defines the home screen's view and presenter roles. The presenter supplies a tab fragment for
 * each index, reacts to tab selection, coupon lookups and shortcut launches, and has start and
 * destory lifecycle calls. The view gives back its context and activity, and shows toasts, version
 * update dialogs and coupon dialogs.
 */
package com.gallelia.ddy.ui.main;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gallelia.ddy.bean.UpdateInfo;
import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;

/**
 * Description : 首页（底部标签页）的 View 与 Presenter 约定 <br>
 */
public interface MainActivityContract {

    interface IView {
        void setPresenter(IPrestenter p);

        Context getCurrentContext();

        FragmentActivity getCurrentActivity();

        void showToast(String msg);

        void showVersionUpdateDialog(UpdateInfo updateInfo);

        void showCouponDialog(NoReadCouponResponeInfo responeInfo);
    }

    interface IPrestenter {
        void start();

        void destory();

        BasicFragment getFragment(int index);

        void onTabSelected(int index);

        void onTabUnselected(int index);

        /**
         * Receives the red-dot View itself rather than returning a flag, so the presenter acts on
         * that view directly.
         */
        void isShowRedDot(View mRedDot);

        void getCouponActivity(String key);

        void getCouponInfoDelay(String key, long delay);

        void fromShortCut(String shortCutParam);
    }
}
