/*
 * Base RecyclerView adapter that owns its own list of rows and hands row creation and binding to
 * subclasses. onCreateViewHolder chains the subclass's view factory into its holder factory with
 * the same viewType. Binding passes the whole list with the position. The IAdapterHelp methods
 * replace the rows or append a batch, and each sends the matching RecyclerView notification.
 */
package com.gallelia.ddy.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.base.widget.adapter.IAdapterHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a plain list: subclasses build a row view, its holder, and bind it.
 */
public abstract class CYJHRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IAdapterHelp {

    protected Context mContext;
    /**
     * The adapter's own list: callers' lists are copied into it and never kept, so later changes
     * to them do not reach the rows.
     */
    protected List mData = new ArrayList();

    public CYJHRecyclerAdapter(Context context) {
        mContext = context;
    }

    public abstract View onCreateView(ViewGroup parent, int viewType);

    public abstract void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List datas);

    public abstract RecyclerView.ViewHolder createViewHolder(View itemView, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view from onCreateView is wrapped at once, so the holder always sees the viewType it
        // was inflated for.
        return createViewHolder(onCreateView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The subclass gets the full list and picks its row by position.
        onMyBindViewHolder(holder, position, mData);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public void notifyDataSetChanged(List data) {
        // Clearing first makes this a full replace; a null list leaves the adapter empty and still
        // notifies.
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addBatchDataNotifyDataSetChanged(List data) {
        // A null or empty batch changes nothing and sends no notification.
        if (data != null && !data.isEmpty()) {
            int start = mData.size();
            mData.addAll(data);
            // Only the new range is announced. For example, 10 rows plus a batch of 5 gives start
            // 10 and count 5, which is positions 10 to 14.
            notifyItemRangeInserted(start, data.size());
        }
    }
}
