// Stand-in for the older base library's load-state interface of a list view: what a list shows after a load.
package com.base.widget.inf;

public interface IILoadViewState {
    /** The list has no rows: show the empty state. */
    void onLoadEmpty();

    /** The list has rows. */
    void onLoadSuccess();

    /** The load failed. */
    void onLoadFailed();
}
