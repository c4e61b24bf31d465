// Stand-in for the older base library's RecyclerView with item clicks (com.base.widget.recyclerview.ItemClickRecyclerView):
// each attached row gets a click listener that reports the row's adapter position.
package com.base.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class ItemClickRecyclerView extends RecyclerView {

    public interface IOnItemCilick {
        void onItemClick(View view, int position);
    }

    private IOnItemCilick mOnItemClick;

    public ItemClickRecyclerView(Context context) {
        this(context, null);
    }

    public ItemClickRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClick != null) {
                            mOnItemClick.onItemClick(v, getChildAdapterPosition(v));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    public void setOnItemClick(IOnItemCilick onItemClick) {
        mOnItemClick = onItemClick;
    }
}
