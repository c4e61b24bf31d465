/*
 * Shared state and rules for home popups. It holds a flag for the center ad popup and the
 * once-a-day check for the duration-card reminder.
 */
package com.gallelia.ddy.ui.dialog.utils;

import com.gallelia.ddy.tools.utils.SharepreferenceUtils;
import com.gallelia.ddy.tools.utils.Utils;
import com.gallelia.ddy.ui.login.manager.LoginManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 首页弹窗的显示规则
 */
public class DialogLogicUtils {

    private static DialogLogicUtils sInstance;

    /**
     * 首页中心广告弹窗正在显示
     */
    public boolean bShow_IndexCenterAdDialog = false;

    public static synchronized DialogLogicUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DialogLogicUtils();
        }
        return sInstance;
    }

    /**
     * The duration-card reminder shows once a day (DurationCardDialog writes the day it showed
     * under "Duration_CART_REMIND_TIME") while the logged-in user has reminders.
     */
    public boolean needShowDurationCard() {
        LoginManager login = LoginManager.getInstance();
        // Logged out, or all three reminder lists null or empty, means nothing to remind about.
        // Any one non-empty list is enough to continue.
        if (!login.isLogin() || (Utils.isCollectionEmpty(login.getRemindInfo())
                && Utils.isCollectionEmpty(login.getVMonthRemindInfo())
                && Utils.isCollectionEmpty(login.getGMonthRemindInfo()))) {
            return false;
        }
        // Days compare as yyyy-MM-dd text in the phone's default time zone, so the reminder can
        // show again after local midnight. An empty stored value never matches.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        return !today.equals(SharepreferenceUtils.getSharedPreferencesToString("Duration_CART_REMIND_TIME", ""));
    }
}
