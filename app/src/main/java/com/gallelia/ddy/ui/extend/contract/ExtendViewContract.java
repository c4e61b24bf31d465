/*
 * Pairs a view that receives the loaded extension service list with a presenter that loads that
 * list for one order id.
 */
package com.gallelia.ddy.ui.extend.contract;

import com.cyjh.ddysdk.order.base.bean.ExtendInfo;

import java.util.List;

public interface ExtendViewContract
{
    interface IView
    {
        void success(List<ExtendInfo> extendInfo);
    }

    interface IPresenter
    {
        void load(long orderID);
    }
}
