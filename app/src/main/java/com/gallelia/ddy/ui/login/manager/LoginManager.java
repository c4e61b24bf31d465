/*
 * Lazily created singleton that keeps the current UserInfo in memory; being logged in means only
 * that this object is non-null. setInfo also saves the user id in preferences and logout clears
 * both. Because of that, getCUID can still return the saved id after a restart, before the info is
 * fetched again. While no info is loaded the getters return null, zero or false, and the two
 * coupon setters do nothing.
 */
package com.gallelia.ddy.ui.login.manager;

import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.UserInfo;
import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;

import java.util.List;

/**
 * 登录用户信息: holds the user-info answer of the API server. The user's id is kept in the
 * preferences so that the next start can ask for the user info again.
 */
public class LoginManager {

    private static final String KEY_UCID = "login_ucid";

    private static LoginManager sInstance;

    private UserInfo mInfo;

    /**
     * Synchronized so two threads asking first cannot create two instances.
     */
    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void setInfo(UserInfo info) {
        mInfo = info;
        // A null info or a null id leaves the saved id unchanged, so getCUID still finds the
        // earlier one.
        if (info != null && info.UCID != null) {
            SharepreferenceUtils.setSharedPreferencesToString(KEY_UCID, info.UCID);
        }
    }

    public void logout() {
        mInfo = null;
        // Stores an empty id rather than removing the key, so getCUID then returns the empty text.
        SharepreferenceUtils.setSharedPreferencesToString(KEY_UCID, "");
    }

    public boolean isLogin() {
        return mInfo != null;
    }

    public UserInfo getInfo() {
        return mInfo;
    }

    /**
     * Prefers the loaded info's id, then the saved id, and returns the empty default when neither
     * exists.
     */
    public String getCUID() {
        if (mInfo != null && mInfo.UCID != null) {
            return mInfo.UCID;
        }
        return SharepreferenceUtils.getSharedPreferencesToString(KEY_UCID, "");
    }

    public List<RemindInfo> getRemindInfo() {
        return mInfo == null ? null : mInfo.RemindInfos;
    }

    public List<MonthCardRemindInfo> getVMonthRemindInfo() {
        return mInfo == null ? null : mInfo.VMonthRemindInfos;
    }

    public List<MonthCardRemindInfo> getGMonthRemindInfo() {
        return mInfo == null ? null : mInfo.GMonthRemindInfos;
    }

    public BulletinInfo getBulletinInfo() {
        return mInfo == null ? null : mInfo.Bulletin;
    }

    public int getWillExpireCardNum() {
        return mInfo == null ? 0 : mInfo.WillExpireCardNum;
    }

    /**
     * Changes only the in-memory copy. A new UserInfo passed to setInfo replaces these counts with
     * whatever that answer holds.
     */
    public void setCouponCardNum(int num) {
        if (mInfo != null) {
            mInfo.CouponCardNum = num;
        }
    }

    public void setExchangeCouponCardNum(int num) {
        if (mInfo != null) {
            mInfo.ExchangeCouponCardNum = num;
        }
    }

    public int getUnReadMsgNum() {
        return mInfo == null ? 0 : mInfo.UnReadMsgNum;
    }

    public int getUnReadSysMsgNum() {
        return mInfo == null ? 0 : mInfo.UnReadSysMsgNum;
    }

    public boolean isNewWelFare() {
        return mInfo != null && mInfo.IsNewWelFare;
    }
}
