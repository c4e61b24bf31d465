// Stand-in for the older base library's helper that tells a list view its state after a page load
// (com.base.widget.help.LoadViewResultHelper).
package com.base.widget.help;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.base.widget.inf.IILoadViewState;

import java.util.List;

public class LoadViewResultHelper {

    /**
     * @param data     the rows of the page just loaded (null when the load failed)
     * @param lastPage 1 when that page is the last one (the presenter stops there itself)
     * @param adapter  the list's adapter, which holds all rows now
     * @param state    receives the resulting state
     */
    public static void loadIsEmpty(List data, int lastPage, RecyclerView.Adapter adapter, IILoadViewState state, View view) {
        if (state == null) {
            return;
        }
        if (adapter == null || adapter.getItemCount() == 0) {
            state.onLoadEmpty();
        } else {
            state.onLoadSuccess();
        }
    }
}
