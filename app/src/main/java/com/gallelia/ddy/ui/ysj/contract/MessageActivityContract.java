/*
 * Groups the view, presenter and model interfaces of the message screen. The view exposes its
 * recycler list, result callbacks and a Context. The presenter adds paged load() to the base and
 * HTTP presenter interfaces, and the model interface declares nothing.
 */
package com.gallelia.ddy.ui.ysj.contract;

import android.content.Context;

import com.gallelia.ddy.local.inf.IDefaultZrecyclerView;
import com.gallelia.ddy.tools.base.IBasePresenter;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;

/**
 * 
 *  MessageActivity 相关Contract类
 */

public interface MessageActivityContract {

    interface IView extends IDefaultZrecyclerView{
        void successed(MessageResponeInfo messageResponeInfo);
        void failed(String msg);
        /**
         * The presenter uses this Context to write the last read time to shared preferences.
         */
        Context getMyContext();
    }

    interface IPresenter extends IBasePresenter , IHttpPresenter{
          void load();
    }

    interface IModel{
    }
}
