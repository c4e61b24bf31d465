// Stand-in for the older base library's list adapter interface (com.base.widget.adapter.IAdapterHelp).
package com.base.widget.adapter;

import java.util.List;

public interface IAdapterHelp {
    /** The rows shown now. */
    List getData();

    /** Replaces all rows. */
    void notifyDataSetChanged(List data);

    /** Appends rows at the end. */
    void addBatchDataNotifyDataSetChanged(List data);
}
