/*
 * One ad entry: title, image, jump command, parameter, and show limit.
 */
package com.gallelia.ddy.bean;

public class AdBaseInfo {
    public String Title;
    public String Img;
    public String JumpCommand;
    public String JumpParameter;
    /**
     * 0 不显示, -1 每次显示, >0 每天最多显示次数
     */
    public int ShowNum;
}
