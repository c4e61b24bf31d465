/*
 * View holder for one image message row, built either by inflating its own layout or around an
 * existing view, with the time, text and image views looked up once. swapData keeps the item,
 * fills the two texts, loads or clears the picture and then calls refresh. refresh makes the row
 * visible while an item is held and GONE otherwise.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.glide.GlideManager;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;

public class ItemMessageImgRcyView extends RecyclerView.ViewHolder {
    private View view;
    private TextView itemMessageImgRcyViewTxtTime;
    private TextView itemMessageImgRcyViewTxtContent;
    private ImageView itemMessageImgRcyViewImg;

    private MessageDetailInfo data;

    public ItemMessageImgRcyView(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the holder's view to the list itself;
        // the parent is passed only so the layout params are built for it.
        this(inflater.inflate(R.layout.item_message_img_rcy_view, parent, false));
    }

    public ItemMessageImgRcyView(View view) {
        super(view);
        this.view = view;

        itemMessageImgRcyViewTxtTime = view.findViewById(R.id.item_message_img_rcy_view_txt_time);
        itemMessageImgRcyViewTxtContent = view.findViewById(R.id.item_message_img_rcy_view_txt_content);
        itemMessageImgRcyViewImg = view.findViewById(R.id.item_message_img_rcy_view_img);
    }

    public View getView() {
        return view;
    }

    public MessageDetailInfo getData() {
        return data;
    }

    /**
     * Visibility depends only on whether an item is held. swapData calls this last, after all
     * fields are set, so a bound row is shown complete.
     */
    public void refresh() {
        if (data != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void swapData(MessageDetailInfo data) {
        this.data = data;

        itemMessageImgRcyViewTxtTime.setText(data.CreateTime);

        itemMessageImgRcyViewTxtContent.setText(data.MsgContent);

        // Glide is called only for a non-empty URL; otherwise the image view is cleared, and a
        // load still under way for its previous URL no longer lands in it.
        if (!TextUtils.isEmpty(data.ImgUrl)) {
            GlideManager.glide(itemMessageImgRcyViewImg.getContext(), itemMessageImgRcyViewImg, data.ImgUrl, R.drawable.bg_message_default_img);
        } else {
            itemMessageImgRcyViewImg.setTag(R.id.glide_manager_url, null);
            itemMessageImgRcyViewImg.setImageDrawable(null);
        }

        refresh();
    }
}
