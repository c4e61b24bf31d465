/*
 * Renders a mixed list of renewal reminders in a RecyclerView, where every row is a plain TextView
 * built in code. A RemindTypeInfo supplies its own type field as the view type (header -100 or
 * spacer -101); any other object is an item row of type 0. onCreateViewHolder styles the TextView
 * by view type, and onBindViewHolder chooses the text by the object's class. The code that fills
 * the list therefore decides the layout by which objects and type values it inserts.
 */
package com.gallelia.ddy.ui.my.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallelia.ddy.ui.login.bean.respone.MonthCardRemindInfo;
import com.gallelia.ddy.ui.login.bean.respone.RemindInfo;
import com.gallelia.ddy.ui.my.bean.response.RemindTypeInfo;

import java.util.List;

/**
 * Description : 续费提醒列表：分组头（-100）、分组间的空行（-101）、时长卡/月卡提醒行 <br>
 */
public class DurationCardDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * RemindTypeInfo.type must hold these exact values to get header or spacer styling.
     */
    public static final int TYPE_HEADER = -100;
    public static final int TYPE_SPACE = -101;
    private static final int TYPE_ITEM = 0;
    private Context mContext;
    private List<Object> mData;

    public DurationCardDialogAdapter(Context context, List<Object> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mData.get(position);
        // A RemindTypeInfo whose type is another value, such as 5, gets the gray item style but
        // still shows its title.
        return item instanceof RemindTypeInfo ? ((RemindTypeInfo) item).type : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        // Converts 8dp to pixels. At density 2.0 this gives 16 px, so item and header rows get 32
        // px side padding and 16 px top and bottom padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, mContext.getResources().getDisplayMetrics());
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (viewType == TYPE_HEADER) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(Color.BLACK);
        } else if (viewType == TYPE_SPACE) {
            view.setBackgroundColor(Color.LTGRAY);
            // The spacer removes the padding set above and takes the 8dp value as its height,
            // giving a thin light gray bar.
            view.setPadding(0, 0, 0, 0);
            view.setHeight(padding);
        } else {
            view.setTextColor(Color.DKGRAY);
        }
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        Object item = mData.get(position);
        // Spacer rows are RemindTypeInfo too, so their title is set as well.
        if (item instanceof RemindTypeInfo) {
            view.setText(((RemindTypeInfo) item).title);
        } else if (item instanceof RemindInfo) {
            RemindInfo info = (RemindInfo) item;
            view.setText(info.Title + "  " + info.Content);
        } else if (item instanceof MonthCardRemindInfo) {
            MonthCardRemindInfo info = (MonthCardRemindInfo) item;
            view.setText(info.Title + "  " + info.Content);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no other adapter method reads it.
        return mData == null ? 0 : mData.size();
    }
}
