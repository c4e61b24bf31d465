/*
 * Static helpers that add overlay views to, and remove them from, the live screen's
 * RelativeLayout, finding existing overlays again by their view tag. Children added later are
 * drawn above earlier ones, so call order decides stacking: the presenter adds the control layer
 * and then the touch-check view, which is also brought to the front.
 */
package com.gallelia.ddy.ui.ysj.presenter.live;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallelia.ddy.ui.ysj.event.LiveEvent;
import com.gallelia.ddy.ui.ysj.view.live.LiveControlView;
import com.gallelia.ddy.ui.ysj.view.live.LiveLoadingView;
import com.gallelia.ddy.ui.ysj.view.live.LiveOperaView;
import com.gallelia.ddy.ui.ysj.view.live.LiveTouchCheckView;

import de.greenrobot.event.EventBus;

public class XBYLiveUIHelper {

    /**
     * >添加控制条
     *
     * @param context
     * @param viewGroup
     */
    public static void addControlView(Context context, RelativeLayout viewGroup) {
        LiveControlView liveControlView = new LiveControlView(context);
        liveControlView.setTag(LiveControlView.class.getSimpleName());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        liveControlView.setLayoutParams(params);

        // This full-size layer is added before the control bar, so the bar sits above it. Touching
        // the layer posts LiveControlVisibleEvent, and the listener returns false so that it does
        // not consume the touch.
        LinearLayout llControl=new LinearLayout(context);
        RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        llControl.setLayoutParams(llParams);
        llControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                EventBus.getDefault().post(new LiveEvent.LiveControlVisibleEvent());
                return false;
            }
        });

        viewGroup.addView(llControl);
        viewGroup.addView(liveControlView);
    }

    /**
     * >添加快捷操作指令器
     *
     * @param context
     * @param viewGroup
     * @return
     */
    public static int addOperaView(Context context, RelativeLayout viewGroup) {
        // The first call creates the bar and returns VISIBLE; later calls toggle it and return the
        // new state. Example: creation gives VISIBLE, a second call while the bar is on screen
        // gives GONE, and a third call gives VISIBLE.
        int operVisible = View.VISIBLE;
        LiveOperaView liveOperaView = (LiveOperaView) viewGroup.findViewWithTag(LiveOperaView.class.getSimpleName());
        if (liveOperaView == null) {
            liveOperaView = new LiveOperaView(context);
            liveOperaView.setTag(LiveOperaView.class.getSimpleName());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            liveOperaView.setLayoutParams(params);
            viewGroup.addView(liveOperaView);
        } else {
            // isShown is also false when an ancestor is hidden, and in that case this branch makes
            // the bar visible.
            if (liveOperaView.isShown()) {
                liveOperaView.setVisibility(View.GONE);
                operVisible = View.GONE;
            } else {
                liveOperaView.setVisibility(View.VISIBLE);
            }
        }
        return operVisible;
    }

    /**
     * >添加触摸拦截事件
     *
     * @param context
     * @param viewGroup
     */
    public static void addInterceptTouchView(Context context, RelativeLayout viewGroup) {
        LiveTouchCheckView liveTouchCheckView = new LiveTouchCheckView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveTouchCheckView.setLayoutParams(params);
        viewGroup.addView(liveTouchCheckView);
        // bringToFront moves this view to the end of the child order, so it draws above its
        // siblings and is offered touches before them.
        liveTouchCheckView.bringToFront();
    }

    /**
     * >加载进度条
     *
     * @param context
     * @param viewGroup
     */
    public static void addLoadingView(Context context, RelativeLayout viewGroup) {
        LiveLoadingView liveLoadingView = new LiveLoadingView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        liveLoadingView.setLayoutParams(params);
        viewGroup.addView(liveLoadingView);
        // The tag uses the full class name, which removeLoadingView must match; tagging after
        // addView works because the lookup happens later.
        liveLoadingView.setTag(LiveLoadingView.class.getName());
    }

    /**
     * >移除进度条
     *
     * @param viewGroup
     */
    public static void removeLoadingView(RelativeLayout viewGroup) {
        if (viewGroup != null) {
            // findViewWithTag returns a single match, so each call removes at most one loading
            // view, and a null container is ignored.
            LiveLoadingView liveLoadingView = (LiveLoadingView) viewGroup.findViewWithTag(LiveLoadingView.class.getName());
            if (liveLoadingView != null) {
                liveLoadingView.setVisibility(View.GONE);
                viewGroup.removeView(liveLoadingView);
            }
        }
    }
}
