/*
 * Gives subclass dialogs their setup hook in onCreate, which the platform runs on the first show()
 * or create(). Views looked up in initView are therefore null before the dialog has been shown.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

/**
 * Description : 对话框基类，创建时依次调用 initView、initData、initListener <br>
 */
public abstract class CommonDialog extends Dialog {

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initListener runs last, so the listeners it sets can use the views initView found.
        initView();
        initData();
        initListener();
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
