/*
 * Base activity for a list screen. onCreate sets a fixed layout and then runs four overridable
 * hooks in a set order. initData takes the presenter and adapter from the subclass, hands them to
 * the recycler view and starts the first load. Item clicks are mapped from a position to the
 * adapter's data item, and that item is passed to itemClick.
 */
package com.gallelia.ddy.local;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.base.widget.adapter.IAdapterHelp;
import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.cyjh.ddyun.R;
import com.gallelia.ddy.local.inf.IDefaultZrecyclerView;
import com.gallelia.ddy.tools.base.activity.LocalActivity;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;
import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;

public abstract class DefaultToolbarRecyclerActivity extends LocalActivity implements
        IDefaultZrecyclerView {


    protected ImageView mImgBack;

    protected DefaultCusPAARecyclerView mRecyclerView;

    protected IHttpPresenter mP;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_list_refresh_a_view);
        // The order matters: initView must run before initData, because initData uses
        // mRecyclerView. initDataBeforView is an empty hook that runs before any view is looked
        // up.
        initDataBeforView();
        initView();
        initData();
        initListener();
    }

    public void initDataBeforView() {

    }

    public void initView() {
        mRecyclerView = findViewById(R.id.default_recyclerView);
        mImgBack = findViewById(R.id.activity_message_img_back);
    }

    public void initData() {
        // getPresenter is called once per onCreate. The presenter and adapter are both attached
        // before load, so results have somewhere to go.
        mP = getPresenter();
        mRecyclerView.setHttpPresenter(mP);
        mRecyclerView.setAdapterHelp(getAdapter());
        mP.load();
    }

    public void initListener() {
        mRecyclerView.setOnItemClick(new ItemClickRecyclerView.IOnItemCilick() {
            @Override
            public void onItemClick(View view, int position) {
                // With 5 items, position 5 fails the size test. NO_POSITION (-1) passes the size
                // test but fails the second test. Either way the click is ignored instead of
                // throwing from get.
                if (position < mRecyclerView.getAdapter().getData().size() &&
                        position != RecyclerView.NO_POSITION) {
                    itemClick(mRecyclerView.getAdapter().getData().get(position));
                }
            }
        });
    }

    /**
     * Exposes the list view through IDefaultZrecyclerView, to code that has only the interface.
     */
    @Override
    public DefaultCusPAARecyclerView getList() {
        return mRecyclerView;
    }

    /**
     * RecyclerView 数据适配器
     */
    public abstract IAdapterHelp getAdapter();

    /**
     * 获取presenter
     */
    protected abstract IHttpPresenter getPresenter();


    /**
     * 列表点击
     */
    protected abstract void itemClick(Object obj);

}
