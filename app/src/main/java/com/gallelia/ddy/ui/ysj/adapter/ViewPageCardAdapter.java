/*
 * Pager adapter with one card per item: an AddInfo item inflates the add card, and every other
 * item is read as an OrderInfo whose id is shown on an order card. It keeps its own copy of the
 * items. appList() replaces them, and since every page reports POSITION_NONE, the pager rebuilds
 * all pages after each change.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.AddInfo;
import com.gallelia.ddy.ui.ysj.bean.OrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One card per item of the home pager: an AddInfo gives the add card, an OrderInfo the card of that order.
 */
public class ViewPageCardAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * This is the adapter's own copy, so changes to the caller's list do not show until appList is
     * called.
     */
    private List<Object> mList = new ArrayList<>();

    public ViewPageCardAdapter(Context context, List<Object> list) {
        mContext = context;
        // A null list starts the pager empty.
        if (list != null) {
            mList.addAll(list);
        }
    }

    /** Replaces all cards. */
    public void appList(List<Object> list) {
        // A full replace, so a null list leaves no pages.
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The price is that every visible card is inflated again after appList, even when its item did
     * not change.
     */
    @Override
    public int getItemPosition(Object object) {
        // cards are rebuilt whenever the list changes
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Any item that is not an AddInfo is cast to OrderInfo, so any other type throws
        // ClassCastException.
        Object item = mList.get(position);
        View card;
        if (item instanceof AddInfo) {
            card = LayoutInflater.from(mContext).inflate(R.layout.item_card_add, container, false);
        } else {
            card = LayoutInflater.from(mContext).inflate(R.layout.item_card_order, container, false);
            TextView title = card.findViewById(R.id.item_card_order_title);
            // For example, OrderId 42 gives the title "云手机 42".
            title.setText("云手机 " + ((OrderInfo) item).OrderId);
        }
        // The card is both the page view and the key returned to the pager, which is why
        // isViewFromObject compares by identity and destroyItem casts the key back to a View.
        container.addView(card);
        return card;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
