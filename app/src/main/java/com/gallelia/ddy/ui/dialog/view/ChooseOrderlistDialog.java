/*
 * Builds the dialog from the caller's layout and wires its three option views to onClick. The
 * layout must contain all three option ids, or setting the listeners fails.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.IChooseCallBack;

/**
 * Filter choice of the home order list: all (100), running (2), stopped (4). The chosen one is
 * called back and the dialog closes.
 */
public class ChooseOrderlistDialog extends Dialog implements View.OnClickListener {

    private IChooseCallBack mCallBack;

    public ChooseOrderlistDialog(Context context, int layoutResId, IChooseCallBack callBack) {
        super(context, R.style.NoTitleDialog);
        mCallBack = callBack;
        setContentView(layoutResId);
        // A touch outside closes the dialog without any callback.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.pop_choose_orderlist_all).setOnClickListener(this);
        findViewById(R.id.pop_choose_orderlist_run).setOnClickListener(this);
        findViewById(R.id.pop_choose_orderlist_stop).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any clicked view other than run or stop maps to 100 (all).
        int type = id == R.id.pop_choose_orderlist_run ? 2 : id == R.id.pop_choose_orderlist_stop ? 4 : 100;
        // The dialog closes before the callback runs, and it closes even when there is no
        // callback.
        dismiss();
        if (mCallBack != null) {
            mCallBack.callback(type);
        }
    }
}
