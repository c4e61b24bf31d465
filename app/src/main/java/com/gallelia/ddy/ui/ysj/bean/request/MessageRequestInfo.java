/*
 * Request body for one page of the user's messages: user id, page number and page size.
 */
package com.gallelia.ddy.ui.ysj.bean.request;

public class MessageRequestInfo {
    public String UCID;
    public int CurrentPage;
    public int PageSize;
}
