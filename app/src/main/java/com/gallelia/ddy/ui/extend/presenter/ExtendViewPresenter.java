/*
 * Loads the list of extend services for an order through ExtendViewModel and passes it to the
 * view. Only a response whose code is 1 reaches iView.success; other responses are logged, and
 * their msg is shown as a toast when present. A request error is only logged, so the view keeps
 * whatever list it already shows.
 */
package com.gallelia.ddy.ui.extend.presenter;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gallelia.ddy.bean.response.base.BaseResultWrapper;
import com.gallelia.ddy.tools.net.inf.IUIDataListener;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.gallelia.ddy.ui.extend.contract.ExtendViewContract;
import com.gallelia.ddy.ui.extend.model.ExtendViewModel;

import java.util.List;

public class ExtendViewPresenter implements ExtendViewContract.IPresenter
{

    private ExtendViewContract.IView iView;

    /**
     * The presenter creates its own model and holds it for every later load call.
     */
    private ExtendViewModel model;

    public ExtendViewPresenter(ExtendViewContract.IView iView)
    {
        this.iView = iView;
        model = new ExtendViewModel();
    }

    @Override
    public void load(long orderID)
    {
        model.requestExtendInfo(new IUIDataListener()
        {
            @Override
            public void uiDataSuccess(Object response)
            {
                // This is an unchecked cast, so a response of any other type throws
                // ClassCastException here.
                BaseResultWrapper<List<ExtendInfo>> extendInfo = (BaseResultWrapper<List<ExtendInfo>>) response;
                // A null response also takes the failure branch, but it produces no toast because
                // there is no msg.
                if (extendInfo != null && extendInfo.code == 1)
                {
                    LogUtils.iTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求成功！");
                    // The data is passed on unchanged, even when it is null or empty.
                    iView.success(extendInfo.data);
                } else
                {
                    LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求失败！");
                    if (extendInfo != null && !TextUtils.isEmpty(extendInfo.msg))
                    {
                        ToastUtils.showLong(extendInfo.msg);
                    }
                }
            }

            @Override
            public void uiDataError(Exception error)
            {
                // The view is not told about the error, so no retry or empty state is triggered
                // here.
                LogUtils.eTag(ExtendViewPresenter.class.getSimpleName(), "扩展列表接口请求异常！");
            }
        }, orderID);
    }
}
