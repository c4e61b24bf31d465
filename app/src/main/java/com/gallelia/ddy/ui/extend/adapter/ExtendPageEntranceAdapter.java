package com.gallelia.ddy.ui.extend.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyjh.ddysdk.order.base.bean.ExtendInfo;
import com.cyjh.ddyun.R;

/**
 * Grid rows of the extension services: the service code, and for an order its pay state
 * (pay type 2 = free, else to buy).
 */
public class ExtendPageEntranceAdapter extends BaseQuickAdapter<ExtendInfo, BaseViewHolder>
{
    private boolean hasOrder;

    public ExtendPageEntranceAdapter(boolean hasOrder)
    {
        super(R.layout.item_extend_entrance, null);
        this.hasOrder = hasOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, ExtendInfo item)
    {
        helper.setText(R.id.item_extend_entrance_name, item.ServiceCode);
        helper.setText(R.id.item_extend_entrance_state, !hasOrder ? "" : (item.SeveicePayType == 2 ? "免费" : "购买"));
    }
}
