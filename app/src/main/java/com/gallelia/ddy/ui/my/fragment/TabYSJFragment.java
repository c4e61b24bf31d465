/*
 * Supplies the cloud phone tab's content by returning a new YSJIndextView built with the hosting
 * activity, creating a fresh view each time onCreateView runs.
 */
package com.gallelia.ddy.ui.my.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallelia.ddy.tools.base.activity.BasicFragment;
import com.gallelia.ddy.ui.ysj.view.YSJIndextView;

/**
 * Description : 云手机标签页 <br>
 */
public class TabYSJFragment extends BasicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new YSJIndextView(getActivity());
    }
}
