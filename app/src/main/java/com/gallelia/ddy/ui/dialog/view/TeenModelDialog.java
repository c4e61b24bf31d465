/*
 * Shows a dialog asking whether to enter teen mode, kept as one static instance. Confirm dismisses
 * it and opens TeenModelExplainActivity with argument 0, and cancel only dismisses it. dismiss
 * clears the static reference, so the next showDialog creates a new dialog.
 */
package com.gallelia.ddy.ui.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.ui.dialog.inf.ITeenCallBack;
import com.gallelia.ddy.ui.teen.activity.TeenModelExplainActivity;

/**
 * Description : 青少年模式 是否开启(提醒)对话框 <br>
 */
public class TeenModelDialog extends CommonDialog implements View.OnClickListener
{
    private Context mContext;
    /**
     * Non-null only between showDialog and dismiss, so showDialog reuses an open dialog instead of
     * stacking another.
     */
    public static TeenModelDialog teenDialog;
    /**
     * 取消按钮
     */
    private TextView mCancel;
    /**
     * 确定按钮
     */
    private TextView mInBtn;

    private ITeenCallBack mITeenCallBack;


    /**
     * Returns the shown instance so callers can keep working with the same dialog.
     */
    public static TeenModelDialog showDialog(Context context)
    {
        if (teenDialog == null)
        {
            teenDialog = new TeenModelDialog(context);
        }
        teenDialog.show();
        return teenDialog;
    }

    public TeenModelDialog(Context context)
    {
        super(context, R.style.NoTitleDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.teen_dialog_in_tv://确定
                // The dialog is dismissed before the explanation activity starts, so it is not
                // left open behind that activity.
                dismiss();
                TeenModelExplainActivity.toTeenModelExplainActivity(mContext, 0);//青少年模式说明
                break;
            case R.id.teen_dialog_cancel_tv://取消
                dismiss();
                break;
            default:
                break;

        }
    }


    @Override
    public void initView()
    {
        setContentView(R.layout.dialog_teen_model);
        mCancel = findViewById(R.id.teen_dialog_cancel_tv);
        mInBtn = findViewById(R.id.teen_dialog_in_tv);
    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initListener()
    {
        mCancel.setOnClickListener(this);
        mInBtn.setOnClickListener(this);
    }

    @Override
    public void dismiss()
    {
        super.dismiss();
        // Without this reset, showDialog would keep returning a dismissed instance.
        teenDialog = null;
    }

}
