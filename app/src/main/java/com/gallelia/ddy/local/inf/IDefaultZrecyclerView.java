package com.gallelia.ddy.local.inf;

import com.gallelia.ddy.ui.widget.recyclerview.DefaultCusPAARecyclerView;

/**
 * A screen that owns a DefaultCusPAARecyclerView list.
 */
public interface IDefaultZrecyclerView {
    DefaultCusPAARecyclerView getList();
}
