/*
 * View holder for one text message row: the constructor finds the row's views once, and swapData
 * binds a MessageDetailInfo by setting the time and the message text and then calling refresh.
 * refresh shows the row while an item is held and sets it to GONE otherwise.
 */
package com.gallelia.ddy.ui.ysj.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.ysj.bean.respone.MessageDetailInfo;

public class ItemMessageTxtRcyView extends RecyclerView.ViewHolder {
    private View view;
    private TextView itemMessageTxtRcyViewTime;
    private TextView itemMessageTxtRcyViewTitle;
    private TextView itemMessageTxtRcyViewContent;
    private TextView itemMessageTxtRcyViewUrl;

    private MessageDetailInfo data;

    public ItemMessageTxtRcyView(View view) {
        super(view);

        this.view = view;

        itemMessageTxtRcyViewTime = view.findViewById(R.id.item_message_txt_rcy_view_time);

        itemMessageTxtRcyViewTitle = view.findViewById(R.id.item_message_txt_rcy_view_title);

        itemMessageTxtRcyViewContent = view.findViewById(R.id.item_message_txt_rcy_view_content);

        itemMessageTxtRcyViewUrl = view.findViewById(R.id.item_message_txt_rcy_view_url);
    }

    public View getView() {
        return view;
    }

    public MessageDetailInfo getData() {
        return data;
    }

    public void refresh() {
        if (data != null) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void swapData(MessageDetailInfo data) {
        this.data = data;

        itemMessageTxtRcyViewTime.setText(data.CreateTime);

        // The message text holds line breaks written out as the four characters backslash, r,
        // backslash, n. Each such run becomes a real CR LF, so a text like a\r\nb is shown on two
        // lines.
        itemMessageTxtRcyViewTitle.setText(data.MsgContent.replace("\\r\\n", "\r\n"));

        refresh();
    }
}
