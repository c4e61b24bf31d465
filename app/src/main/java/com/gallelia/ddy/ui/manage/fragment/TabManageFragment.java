/*
 * Supplies the manage tab's content as one centered TextView built in code. No layout is inflated,
 * so the inflater and container arguments go unused.
 */
package com.gallelia.ddy.ui.manage.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.base.activity.BasicFragment;

/**
 * Description : 管理标签页 <br>
 */
public class TabManageFragment extends BasicFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the hosting activity as the context, so this must run while the fragment is
        // attached.
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(R.string.tab_manage_text);
        return view;
    }
}
