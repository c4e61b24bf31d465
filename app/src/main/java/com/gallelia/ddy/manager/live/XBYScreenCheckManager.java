/*
 * Singleton that checks the screen size once a second. Callers push the latest width and height
 * through the setters. The timer task compares them with the last recorded pair. On any change it
 * records the new pair and tells the listener landscape when width exceeds height, or portrait
 * otherwise. Both pairs start at 720x1280 and destory restores them, so nothing is reported until
 * a size differs from that default.
 */
package com.gallelia.ddy.manager.live;

import android.content.pm.ActivityInfo;

import java.util.Timer;
import java.util.TimerTask;

public class XBYScreenCheckManager {

    private ScreenConvertListener listener;
    private Timer mTimer;
    private TimerTask mTimerTask;

    private boolean isCancle = false;
    /**
     * Volatile because the setters run on the caller's thread while the timer task reads these
     * fields on the Timer thread.
     */
    private volatile int width = 720;
    private volatile int height = 1280;

    private volatile int recordWidth = 720;
    private volatile int recordHeight = 1280;

    private XBYScreenCheckManager() {
    }

    public void startTimer() {
        // Clears any running timer first so that at most one task polls. Because cancleTimer nulls
        // mTimer, a new Timer and TimerTask are always built, since a cancelled Timer or TimerTask
        // cannot be scheduled again.
        cancleTimer();
        isCancle = false;
        if (mTimer == null) {
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 未取消且宽高与上次记录不一致时通知旋转
                    if (!isCancle&&(recordWidth != width || recordHeight != height)) {
                        recordWidth = width;
                        recordHeight = height;
                        // A size of 1920x1080 reports landscape. Equal sides such as 1080x1080
                        // fall to portrait.
                        if (recordWidth > recordHeight) {
                            if (listener != null) {
                                listener.autoRotateScreen(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else {
                            if (listener != null) {
                                listener.autoRotateScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        }
                    }
                }
            };
        }
        // The first check runs after one second, and a check follows every second after that.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }


    public void setListener(ScreenConvertListener listener) {
        this.listener = listener;
    }

    public void cancleTimer() {
        isCancle = true;
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask=null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer=null;
        }
    }

    public void destory() {
        cancleTimer();
        listener=null;
        // Setting both pairs back to the same default keeps the next startTimer from firing for
        // the reset itself.
        width = 720;
        height = 1280;
        recordWidth = 720;
        recordHeight = 1280;
    }

    public interface ScreenConvertListener {

        void autoRotateScreen(int mode);
    }


    /**
     * The holder class is loaded only on the first call, so the instance is created lazily, and
     * the JVM's class initialisation makes that creation happen once.
     */
    public static XBYScreenCheckManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {

        private static final XBYScreenCheckManager INSTANCE = new XBYScreenCheckManager();
    }
}
