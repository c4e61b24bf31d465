/*
 * Builds a vertical list inside a pull-to-refresh layout in code, with an empty-data notice
 * layered on top. A pull calls the presenter's refreshLoad(). Scrolling down to the bottom while
 * no refresh is running calls load(). The IILoadViewState callbacks switch the notice, and a
 * failure also stops the refresh spinner. The presenter and adapter are set after construction.
 */
package com.gallelia.ddy.ui.widget.recyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.widget.adapter.IAdapterHelp;
import com.base.widget.inf.IILoadViewState;
import com.base.widget.recyclerview.ItemClickRecyclerView;
import com.gallelia.ddy.ui.widget.presenter.inf.IHttpPresenter;

/**
 * A vertical list in a pull-to-refresh layout: pulling calls the presenter's refreshLoad(), scrolling
 * to the end of the list calls load() for the next page, and an empty list shows a notice.
 */
public class DefaultCusPAARecyclerView extends FrameLayout implements IILoadViewState {

    /**
     * Parent of the list; its refreshing flag also stops paging while a refresh runs.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private ItemClickRecyclerView mRecyclerView;
    private TextView mEmptyView;
    /**
     * The same object as the list's adapter, kept under its IAdapterHelp type.
     */
    private IAdapterHelp mAdapterHelp;
    /**
     * Null until setHttpPresenter, and while it is null, pulls and end-of-list scrolls do nothing.
     */
    private IHttpPresenter mHttpPresenter;

    public DefaultCusPAARecyclerView(Context context) {
        this(context, null);
    }

    public DefaultCusPAARecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshLayout = new SwipeRefreshLayout(context);
        mRecyclerView = new ItemClickRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The list fills the refresh layout, which fills this frame.
        mRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mEmptyView = new TextView(context);
        mEmptyView.setText("暂无数据");
        mEmptyView.setVisibility(GONE);
        // The notice is added after the refresh layout so it draws above it, centered and hidden
        // until onLoadEmpty or onLoadFailed shows it.
        addView(mEmptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mHttpPresenter != null) {
                    mHttpPresenter.refreshLoad();
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // reaching the end of the list while scrolling down asks for the next page
                if (dy > 0 && !recyclerView.canScrollVertically(1) && !mRefreshLayout.isRefreshing()
                        && mHttpPresenter != null) {
                    // Scrolling down, with no room left below, and no refresh running: all three
                    // must hold before the next page is asked for.
                    mHttpPresenter.load();
                }
            }
        });
    }

    /**
     * Can be set or replaced at any time; the listeners read the field when each gesture happens.
     */
    public void setHttpPresenter(IHttpPresenter httpPresenter) {
        mHttpPresenter = httpPresenter;
    }

    /** The adapter must be a RecyclerView.Adapter too (as CYJHRecyclerAdapter is). */
    public void setAdapterHelp(IAdapterHelp adapterHelp) {
        mAdapterHelp = adapterHelp;
        // The cast is unchecked at compile time. An IAdapterHelp that is not a
        // RecyclerView.Adapter throws ClassCastException here.
        mRecyclerView.setAdapter((RecyclerView.Adapter) adapterHelp);
    }

    public void setOnItemClick(ItemClickRecyclerView.IOnItemCilick onItemClick) {
        mRecyclerView.setOnItemClick(onItemClick);
    }

    public IAdapterHelp getAdapter() {
        return mAdapterHelp;
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    public RecyclerView.Adapter getRecyclerViewAdapter() {
        return mRecyclerView.getAdapter();
    }

    /**
     * The view itself handles the load states, so presenters get this frame.
     */
    public IILoadViewState getIILoadViewState() {
        return this;
    }

    @Override
    public void onLoadEmpty() {
        mEmptyView.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadSuccess() {
        mEmptyView.setVisibility(GONE);
    }

    @Override
    public void onLoadFailed() {
        mRefreshLayout.setRefreshing(false);
        // The refresh spinner is stopped. The notice shows only when there is no adapter or it has
        // no rows, so a failed refresh keeps the rows already shown.
        mEmptyView.setVisibility(getRecyclerViewAdapter() == null || getRecyclerViewAdapter().getItemCount() == 0 ? VISIBLE : GONE);
    }
}
