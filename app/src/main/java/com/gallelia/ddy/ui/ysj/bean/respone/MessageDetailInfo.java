package com.gallelia.ddy.ui.ysj.bean.respone;

/**
 * One message row. MsgType 2002 is a bulletin (image row); any other type is a text row.
 */
public class MessageDetailInfo {
    public int MsgType;
    public String MsgContent;
    public String JumpCommand;
    public String JumpParameter;
    public String ImgUrl;
    public String CreateTime;
}
