/*
 * Collects plain event payload classes for the user area. Each nested class is one message type,
 * and several carry no fields, so the class alone signals the event. The rest carry user info, an
 * order, coupon results, a shortcut parameter or notification extras, in public fields set either
 * directly or through constructors.
 */
package com.gallelia.ddy.ui.my.event;

import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.my.bean.response.NoReadCouponResponeInfo;
import com.gallelia.ddy.ui.ysj.bean.OrderInfo;

import java.util.Map;

public class MyEvent {

    public static class FefreshOrderInfo {
        public int orderId;

        public FefreshOrderInfo(int orderId) {
            this.orderId = orderId;
        }
    }

    public static class DurationCardRechargeEvent {
    }

    public static class LogoutEvent {
        /**
         * Set by whoever raises the logout, to say whether the login screen should follow.
         */
        public boolean isNeedJumpLoginUI;
    }

    public static class LoginSuccessEvent {
        public UserInfo userInfo;
    }

    public static class GetUserInfoSuccessEvent {
        public UserInfo userInfo;

        public GetUserInfoSuccessEvent(UserInfo userInfo) {
            this.userInfo = userInfo;
        }
    }

    public static class RefreshExtendService {
    }

    public static class FefreshBulltin {
    }

    public static class GoneMyHotDotEvent {
    }

    public static class GetOrderListSuccess {
    }

    /**
     * Holds the string key and value pairs attached to a clicked notification.
     */
    public static class NotificationClick {
        public Map<String, String> extras;
    }

    /**
     * Carries both a count and a visibility flag, so one event can update the tip or hide it.
     */
    public static class ShowCouponTip {
        public int couponNum;
        public boolean isShow;

        public ShowCouponTip(int couponNum, boolean isShow) {
            this.couponNum = couponNum;
            this.isShow = isShow;
        }
    }

    /**
     * Carries the key that later coupon lookups take, such as the presenter's getCouponActivity.
     */
    public static class ShowCouponDialog {
        public String Key;
    }

    public static class UpdateCouponNum {
        public NoReadCouponResponeInfo responeInfo;

        public UpdateCouponNum(NoReadCouponResponeInfo responeInfo) {
            this.responeInfo = responeInfo;
        }
    }

    public static class FromShortCut {
        public String shortcutParam;
    }

    public static class MyShowCouponNum {
        public NoReadCouponResponeInfo responeInfo;

        public MyShowCouponNum(NoReadCouponResponeInfo responeInfo) {
            this.responeInfo = responeInfo;
        }
    }

    public static class FefreshData {
        /**
         * 1/2/3
         */
        public int type;
        public OrderInfo orderInfo;
    }
}
