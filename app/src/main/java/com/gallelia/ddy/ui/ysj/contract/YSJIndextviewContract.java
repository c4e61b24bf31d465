/*
 * Contract between the home view and its presenter. The view reloads by type and id, takes the
 * order list, reports the welfare claim result, and supplies its context and current order.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.gallelia.ddy.ui.ysj.bean.OrderInfo;

import java.util.List;

/**
 * Home view (YSJIndextView) and its presenter.
 */
public interface YSJIndextviewContract {

    interface IView {
        void getData(int type, int id);

        void setAdapter(List<OrderInfo> orderInfos);

        Context getMyContext();

        void getWelfareSuccess();

        void getWelfareFailed();

        OrderInfo getOrderInfo();
    }
}
