/*
 * Title and text of one month card reminder; UserInfo carries two lists of these.
 */
package com.gallelia.ddy.ui.login.bean.respone;

/**
 * 月卡到期提醒
 */
public class MonthCardRemindInfo {
    public String Title;
    public String Content;
}
