/*
 * Lists the user's messages through DefaultToolbarRecyclerActivity, which asks this class for a
 * lazily built adapter and presenter. A tapped row's jump command and parameter are turned into an
 * AdBaseInfo and run by AdOnclick. A failed load marks the list as failed, and the presenter is
 * destroyed with the activity.
 */
package com.gallelia.ddy.ui.ysj.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.base.widget.adapter.IAdapterHelp;
import com.gallelia.ddy.bean.AdBaseInfo;
import com.gallelia.ddy.local.DefaultToolbarRecyclerActivity;
import com.gallelia.ddy.tools.utils.AdOnclick;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.ysj.adapter.MessageActivityAdapter;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageResponeInfo;
import com.gallelia.ddy.ui.ysj.contract.MessageActivityContract;
import com.gallelia.ddy.ui.ysj.presenter.MessageActivityPresenter;

/**
 * The user's messages, page by page: text rows and bulletin rows; a row with a jump acts on it.
 */
public class MessageActivity extends DefaultToolbarRecyclerActivity implements MessageActivityContract.IView {

    private MessageActivityAdapter mAdapter;
    private MessageActivityContract.IPresenter mPresenter;

    public static void toMessageActivity(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back image in the toolbar just finishes this screen.
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public IAdapterHelp getAdapter() {
        // Built once and then reused, so every caller gets the same adapter instance.
        if (mAdapter == null) {
            mAdapter = new MessageActivityAdapter(this);
        }
        return mAdapter;
    }

    @Override
    protected IHttpPresenter getPresenter() {
        if (mPresenter == null) {
            // Built on first request with this activity as its view; it is stored so onDestroy can
            // reach it.
            mPresenter = new MessageActivityPresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected void itemClick(Object obj) {
        // The rows handed to itemClick must be MessageDetailInfo, or this cast throws.
        MessageDetailInfo info = (MessageDetailInfo) obj;
        AdBaseInfo jump = new AdBaseInfo();
        jump.JumpCommand = info.JumpCommand;
        jump.JumpParameter = info.JumpParameter;
        // The title is set to the empty string rather than left null.
        jump.Title = "";
        new AdOnclick().adonClick(this, jump, 0);
    }

    @Override
    public void successed(MessageResponeInfo messageResponeInfo) {
        // the presenter fills the list itself
    }

    @Override
    public void failed(String msg) {
        // This stops the spinner and shows the empty notice only if no rows are shown yet.
        getList().getIILoadViewState().onLoadFailed();
    }

    @Override
    public Context getMyContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A presenter that was never requested is null, so there is nothing to stop.
        if (mPresenter != null) {
            mPresenter.destory();
        }
    }
}
