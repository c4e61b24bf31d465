/*
 * One page of messages from the server: the last-page flag, last read time and the rows.
 */
package com.gallelia.ddy.ui.ysj.bean.respone;

import java.util.List;

public class MessageResponeInfo {
    public boolean IsLastPage;
    public long LastReadTime;
    public List<MessageDetailInfo> DataList;
}
