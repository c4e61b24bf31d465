/*
 * Holds the home card's current position as a shared static, zero first.
 */
package com.gallelia.ddy.tools.constans;

public class Constants {
    /**
     * 首页卡片当前位置
     */
    public static int POSITON = 0;
}
