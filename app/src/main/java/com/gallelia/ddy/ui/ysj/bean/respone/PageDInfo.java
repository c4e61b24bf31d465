package com.gallelia.ddy.ui.ysj.bean.respone;

/**
 * Paging state of a list: the page last asked for, the page size and IsLastPage (1 = last page reached).
 */
public class PageDInfo {
    public int CurrentPage = 0;
    public int PageSize = 10;
    public int IsLastPage = 0;
}
