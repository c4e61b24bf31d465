/*
 * Tab page whose whole content is an ExtendView created in code with 0 as its second argument. 0
 * is the value ExtendViewModel's request uses for no order, and no layout file is inflated.
 */
package com.gallelia.ddy.ui.extend.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.extend.view.ExtendView;

/**
 * Description : 扩展服务标签页（不指定订单） <br>
 */
public class TabExtendFragment extends BasicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new ExtendView(getActivity(), 0);
    }
}
