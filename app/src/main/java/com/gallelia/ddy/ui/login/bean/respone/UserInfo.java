/*
 * Holder for the user info answer: message and coupon counts, reminder lists and an optional
 * bulletin. LoginManager stores it and hands out its parts.
 */
package com.gallelia.ddy.ui.login.bean.respone;

import com.gallelia.ddy.ui.welcome.bean.BulletinInfo;

import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {
    public String UCID;
    public String Phone;
    public int UnReadMsgNum;
    public int UnReadSysMsgNum;
    public boolean IsNewWelFare;
    public int WillExpireCardNum;
    public int CouponCardNum;
    public int ExchangeCouponCardNum;
    public List<RemindInfo> RemindInfos;
    public List<MonthCardRemindInfo> VMonthRemindInfos;
    public List<MonthCardRemindInfo> GMonthRemindInfos;
    public BulletinInfo Bulletin;

    @Override
    public String toString() {
        // Only the id, the unread count and the welfare flag go into the text, leaving out the
        // phone number and the lists.
        return "UserInfo{UCID=" + UCID + ", UnReadMsgNum=" + UnReadMsgNum + ", IsNewWelFare=" + IsNewWelFare + "}";
    }
}
