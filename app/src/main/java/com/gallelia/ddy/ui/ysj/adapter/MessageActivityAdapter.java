/*
 * Shows message records in a RecyclerView with two row kinds: records whose MsgType is 2002 get
 * the image layout and ItemMessageImgRcyView holder, and every other record gets the text layout
 * and ItemMessageTxtRcyView holder. getItemViewType reduces each record to one of the two
 * constants. onCreateView inflates the matching layout, createViewHolder wraps that view in the
 * matching holder, and onMyBindViewHolder casts the holder back and hands the record to its
 * swapData.
 */
package com.gallelia.ddy.ui.ysj.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.widget.adapter.CYJHRecyclerAdapter;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;
import com.gallelia.ddy.ui.ysj.view.ItemMessageImgRcyView;
import com.gallelia.ddy.ui.ysj.view.ItemMessageTxtRcyView;

import java.util.List;

/**
 * msg适配器
 */

public class MessageActivityAdapter extends CYJHRecyclerAdapter {

    //普通文字消息
    public static final int VIEW_TYPE_USER_MSG = 3;
    //公告消息
    public static final int VIEW_TYPE_BULLETIN_MSG = 2002;

    public MessageActivityAdapter(Context context){
      super(context);
    }

    /**
     * The view is inflated against parent without attaching it (false), so the RecyclerView adds
     * it itself; only the two constants produce a view.
     */
    @Override
    public View onCreateView(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType){
            case VIEW_TYPE_USER_MSG :
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_txt_rcy_view , parent , false);
                break;
            case VIEW_TYPE_BULLETIN_MSG :
                view = LayoutInflater.from(mContext).inflate(R.layout.item_message_img_rcy_view , parent , false);
                break;
        }
        return view;
    }

    /**
     * The type is worked out again from position, so the cast always matches the holder class that
     * createViewHolder built for that row.
     */
    @Override
    public void onMyBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List datas) {
        switch (getItemViewType(position)){
            case VIEW_TYPE_USER_MSG :
                ((ItemMessageTxtRcyView) viewHolder).swapData((MessageDetailInfo)datas.get(position));
                break;
            case VIEW_TYPE_BULLETIN_MSG :
                ((ItemMessageImgRcyView)viewHolder).swapData((MessageDetailInfo)datas.get(position));
                break;
        }
    }

    /**
     * This pairs with onCreateView: type 3 gets the text holder and type 2002 the image holder.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View itemView, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case VIEW_TYPE_USER_MSG :
                viewHolder = new ItemMessageTxtRcyView(itemView);
                break;
            case VIEW_TYPE_BULLETIN_MSG :
                viewHolder = new ItemMessageImgRcyView(itemView);
                break;
        }
        return viewHolder;
    }

    /**
     * Any MsgType other than 2002 falls back to the text type; for example, MsgType 5 gives 3, so
     * the other overrides only ever see the two constants.
     */
    @Override
    public int getItemViewType(int position) {
        MessageDetailInfo messageDetailInfo = (MessageDetailInfo)mData.get(position);
       return messageDetailInfo.MsgType == VIEW_TYPE_BULLETIN_MSG ?  VIEW_TYPE_BULLETIN_MSG : VIEW_TYPE_USER_MSG ;
    }
}
