/*
 * A floating control bar over the live stream that can be dragged. Dragging the handle image moves
 * the whole view by rewriting its margins in one shared LayoutParams object. On release the view
 * snaps back inside the screen. A quick tap shows or hides the home, clarity and back buttons. The
 * view reads the screen size again before each drag and after each configuration change. It
 * listens for EventBus events only while attached to a window.
 */
package com.gallelia.ddy.ui.ysj.view.live;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import garvalix.QCIDefinition;
import garvalix.QCInterface;

import com.cyjh.ddyun.R;
import com.gallelia.ddy.tools.utils.CLog;
import com.gallelia.ddy.ui.ysj.activity.XBYModel;
import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.presenter.live.XBYLiveUIHelper;

import de.greenrobot.event.EventBus;

public class LiveControlView extends RelativeLayout {

    //功能按钮
    private ImageView iv_home, iv_clarity, iv_back, iv_control;
    /**
     * Visibility currently applied to the three function buttons; showOrHideFunctionLayout flips
     * it and the visibility event forces it to GONE.
     */
    private int visible = View.VISIBLE;
    /**
     * Current stream quality, advanced in the cycle Standard, High, Fluent by each clarity click.
     */
    private QCIDefinition definition = QCIDefinition.QCIDefinition_Standard;

    /**
     * Distance dragged along each axis since ACTION_DOWN, summed as absolute values and compared
     * with the 25 px drag threshold.
     */
    private float tx = 0;
    private float ty = 0;

    private long startTime = 0;
    private long endTime = 0;
    //判断是否在移动
    private boolean isMove;

    private float mLastX, mLastY;

    /**
     * Single params object that every drag step and snap mutates and reapplies;
     * repeatLocationLayout replaces it with a fresh one.
     */
    private RelativeLayout.LayoutParams mainLayoutParam;

    private int mScreenWidth = 0;
    private int mScreenHeight = 0;


    public LiveControlView(Context context) {
        super(context);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        iv_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) v.getContext();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });

        iv_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper reports the resulting visibility of the operation view, and the icon
                // follows it; any other value leaves the icon unchanged.
                int visible = XBYLiveUIHelper.addOperaView(getContext(), (RelativeLayout) getParent());
                if (visible == View.VISIBLE) {
                    iv_home.setImageResource(R.drawable.ic_float_nav_hide);
                } else if (visible == View.GONE) {
                    iv_home.setImageResource(R.drawable.ic_float_nav_keyboard);
                }
            }
        });

        iv_clarity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than Standard or High falls through to Standard, so the cycle
                // always recovers to a known state.
                if (definition == QCIDefinition.QCIDefinition_Standard) {
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_definition);
                    definition = QCIDefinition.QCIDefinition_High;
                } else if (definition == QCIDefinition.QCIDefinition_High) {
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_fluency);
                    definition = QCIDefinition.QCIDefinition_Fluent;
                } else {
                    iv_clarity.setImageResource(R.drawable.ic_float_nav_high_normal);
                    definition = QCIDefinition.QCIDefinition_Standard;
                }
                QCInterface.getInstance().setVideoQuality(definition);
            }
        });
        iv_control.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Reset the per-gesture accumulators and reread the screen size so the
                        // margin math uses the current orientation.
                        tx = 0;
                        ty = 0;
                        isMove = false;
                        startTime = System.currentTimeMillis();
                        setScreenXY();
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offset from the last recorded point. Below the threshold the last point
                        // is not advanced, so x stays the total offset from the down point.
                        // Example: down at 100, move to 110 gives tx 10 and a break, then a move
                        // to 120 gives x 20 and tx 30, which passes 25.
                        int x = (int) (event.getRawX() - mLastX);
                        int y = (int) (event.getRawY() - mLastY);
                        tx += Math.abs(x);
                        ty += Math.abs(y);
                        if (tx > 25 || ty > 25) {
                            isMove = true;
                        } else {
                            isMove = false;
                            break;
                        }
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        // New position is the current laid-out position plus the offset. Right and
                        // bottom margins are derived from the screen size so they go negative once
                        // the view passes an edge, which updateUILayout checks.
                        mainLayoutParam.leftMargin = getLeft() + x;
                        mainLayoutParam.topMargin = getTop() + y;
                        mainLayoutParam.rightMargin = mScreenWidth - mainLayoutParam.leftMargin - getWidth();
                        mainLayoutParam.bottomMargin = mScreenHeight - mainLayoutParam.topMargin - getHeight();
                        setLayoutParams(mainLayoutParam);
                        mLastX = (int) event.getRawX();
                        mLastY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        endTime = System.currentTimeMillis();
                        // A gesture that moved, or that was held for 200 ms or more even without
                        // moving, snaps the view; only a short still touch counts as a tap.
                        if (isMove || endTime - startTime >= 200) {
                            updateUILayout();
                        } else {
                            showOrHideFunctionLayout();
                        }
                        break;
                }

                // Consuming every event keeps the following MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
    }


    private void initData() {

    }

    private void initView() {
        // Inflate into this layout, then replace any params with a wrap-content set that the drag
        // code later fills with margins.
        LayoutInflater.from(getContext()).inflate(R.layout.view_live_control, this, true);
        iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_clarity = (ImageView) findViewById(R.id.iv_clarity);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_control = (ImageView) findViewById(R.id.iv_control);
        setScreenXY();
        mainLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //通过自定义坐标来放置你的控件
        setLayoutParams(mainLayoutParam);
    }

    /**
     * 对手触碰后的位置进行收尾调整，水平方向贴靠左侧
     */
    private void updateUILayout() {
        RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) getLayoutParams();
        CLog.i(XBYModel.class.getSimpleName(), "start getright:" + getRight() + ",leftMargin:" + old.leftMargin + ",topMargin:" + old.topMargin + ",rightMargin:" + old.rightMargin + ",bottomMargin:" + old.bottomMargin + ",mScreenWidth:" + mScreenWidth + ",mScreenHeight:" + mScreenHeight + ",getWidth():" + getWidth() + ",getHeight()：" + getHeight());
        int leftMargin = mainLayoutParam.leftMargin;
        int rightMargin = mainLayoutParam.rightMargin;
        int topMargin = mainLayoutParam.topMargin;
        int bottomMargin = mainLayoutParam.bottomMargin;
        // A negative margin means the view went past that edge. The view is pinned to the edge and
        // the opposite margin becomes screen size minus view size. Example: height 1920, view 200,
        // topMargin -50 gives topMargin 0 and bottomMargin 1720.
        if (leftMargin < 0) {
            rightMargin = mScreenWidth - getWidth();
            leftMargin = 0;
        }
        if (rightMargin < 0) {
            leftMargin = mScreenWidth - getWidth();
            rightMargin = 0;
        }
        if (bottomMargin < 0) {
            topMargin = mScreenHeight - getHeight();
            bottomMargin = 0;
        }
        if (topMargin < 0) {
            bottomMargin = mScreenHeight - getHeight();
            topMargin = 0;
        }
        // Whatever the horizontal clamps produced, both horizontal margins end at 0; only the
        // vertical clamping survives.
        leftMargin = 0;
        rightMargin = 0;

        mainLayoutParam.leftMargin = leftMargin;
        mainLayoutParam.rightMargin = rightMargin;
        mainLayoutParam.bottomMargin = bottomMargin;
        mainLayoutParam.topMargin = topMargin;
        setLayoutParams(mainLayoutParam);
        CLog.i(XBYModel.class.getSimpleName(), "end getright:" + getRight() + ",leftMargin:" + mainLayoutParam.leftMargin + ",topMargin:" + mainLayoutParam.topMargin + ",rightMargin:" + mainLayoutParam.rightMargin + ",bottomMargin:" + mainLayoutParam.bottomMargin + ",mScreenWidth:" + mScreenWidth + ",mScreenHeight:" + mScreenHeight + ",getWidth():" + getWidth() + ",getHeight()：" + getHeight());

    }

    /**
     * Caches the display size in pixels for the margin calculations; called on creation, on each
     * ACTION_DOWN and on configuration change.
     */
    public void setScreenXY() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        repeatLocationLayout();
    }

    /**
     * 当布局配置发生改变时，重新恢复到默认位置
     */
    private void repeatLocationLayout() {
        // Width and height can swap on rotation, so the size is reread, and fresh params drop the
        // dragged margins and return the view to its default spot.
        setScreenXY();
        mainLayoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //通过自定义坐标来放置你的控件
        setLayoutParams(mainLayoutParam);
    }

    private void showOrHideFunctionLayout() {
        if (visible == View.GONE) {
            visible = View.VISIBLE;
        } else {
            visible = View.GONE;
        }
        iv_home.setVisibility(visible);
        iv_back.setVisibility(visible);
        iv_clarity.setVisibility(visible);
    }


    public void onEventMainThread(LiveEvent.LiveControlVisibleEvent event) {
        // Storing GONE as well keeps the next tap in step, so it shows the buttons again.
        visible = View.GONE;
        iv_home.setVisibility(View.GONE);
        iv_back.setVisibility(View.GONE);
        iv_clarity.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering only when registered avoids an error if attach never registered this view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister on detach, so events reach this view only while it is on
        // screen.
        EventBus.getDefault().register(this);
    }
}
