/*
 * The ad answer: a home popup switch and two ad lists.
 */
package com.gallelia.ddy.bean;

import java.util.List;

/**
 * 广告信息
 */
public class AdInfo {
    /**
     * 首页弹窗广告总开关
     */
    public boolean IsShowIndexAd;
    public List<AdBaseInfo> IndextAd;
    public List<AdBaseInfo> IndextRightAd;
}
