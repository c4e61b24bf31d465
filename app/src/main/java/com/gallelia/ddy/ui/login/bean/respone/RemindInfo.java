/*
 * Title and text of one duration card reminder, listed in UserInfo.RemindInfos.
 */
package com.gallelia.ddy.ui.login.bean.respone;

/**
 * 时长卡到期提醒
 */
public class RemindInfo {
    public String Title;
    public String Content;
}
