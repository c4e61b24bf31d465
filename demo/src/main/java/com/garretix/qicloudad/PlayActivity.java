/*
 * Runs one cloud-app session step chosen by the "mode" intent extra, driving the QCInterface
 * singleton and receiving every result through the shared callbackEvent. The default mode starts
 * the app named by "packageName". Close, detach, attach and speed-test modes reuse the same
 * activity. Callbacks feed back into the screen: a failed start shows a toast and finishes, a
 * disconnect triggers a detach, a crash finishes, a video size change may rotate the screen, and
 * the loading hook overlays home, back and menu buttons that forward keys to the cloud side. The
 * lifecycle methods close the app on stop unless this instance detached it, and stop the
 * speed-test polling timer on destroy.
 */
package com.garretix.qicloudad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import garvalix.CallbackEvent;
import garvalix.FengWooPlugin;
import garvalix.InfoCallback;
import garvalix.QCIDefinition;
import garvalix.QCIErr;
import garvalix.QCInterface;
import garvalix.GarreTix_Http;
import garvalix.SpeedTest;

import com.garretix.sdk.common.Common;
import com.garretix.sdk.common.DataCenter;

import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity extends Activity {
    Handler handler = new Handler();
    /**
     * Mode codes compared with the "mode" extra in onCreate. Only CLOSE_APP, DETACH_APP,
     * ATTECH_APP, SPEED_TEST and SPEED_CLOSE have their own branch. START_APP, TRY_PLAY, TEMP, the
     * default 0 and any unknown value all fall through to the branch that starts the app.
     */
    static int START_APP = 0;
    static int CLOSE_APP = 1;
    static int DETACH_APP = 2;
    static int ATTECH_APP = 3;
    static int TRY_PLAY = 4;
    static int SPEED_TEST = 5;
    static int SPEED_CLOSE = 6;
    static int TEMP = 7;


    Button button1, button2, button3;
    ImageView imageView;

    /**
     * timerPlayer stays null until getUdtInfo creates it, which is why the cancel calls check for
     * null. timer is created with the instance and is only cancelled in onStop.
     */
    Timer timerPlayer, timer = new Timer();
    TimerTask taskPlayer;


    /**
     * Listener handed to QCInterface.speedTest. All three callbacks are empty, so speed figures
     * are read by the polling task in getUdtInfo instead.
     */
    private SpeedTest mSpeedTest = new SpeedTest() {

        @Override
        public void testInfo(String str) {
        }

        @Override
        public void onData(long size) {
        }

        @Override
        public void connectFail() {

        }

    };
    /**
     * Set only by the DETACH_APP branch and read in onStop. While true, the stop path leaves the
     * cloud app running instead of closing it.
     */
    private boolean hasDettached = false;


    /**
     * 最后一次点击跳转返回按钮的时间[作用：点击两次才能返回]
     */
    private long m_lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Missing extras default to null, mode 0 (start the app) and no trial play.
        String packageName = getIntent().getStringExtra("packageName");
        int mode = getIntent().getIntExtra("mode", 0);
        boolean isTryPlay = getIntent().getBooleanExtra("isTryPlay", false);

        // Every mode needs a non-empty packageName, even the close and speed modes that never use
        // it. Without one the activity finishes before any QCInterface call.
        if (TextUtils.isEmpty(packageName)) {
            Toast.makeText(this, "请阅读文档，传入正确packageName", Toast.LENGTH_LONG).show();
            finish();
            return;
        }


        // The close request is sent and the activity finishes at once. Its outcome only shows up
        // later as a log line in onCloseResult.
        if (mode == CLOSE_APP) {
            QCInterface.getInstance().closeApp(null, null, null, callbackEvent);
            finish();
        } else if (mode == DETACH_APP) {
            // Sends detach with 10 * 1000. hasDettached is set before finish(), so the onStop that
            // follows skips closeApp.
            QCInterface.getInstance().detachApp(10 * 1000, callbackEvent);
            hasDettached = true;
            finish();
        } else if (mode == ATTECH_APP) {
            // Reattaches using the client id and session id held by DataCenter. The activity stays
            // open to host the video.
            QCInterface.getInstance().attachApp(DataCenter.getInstance().getClientId(), DataCenter.getInstance().session_id, QCIDefinition.QCIDefinition_Fluent, null, this, callbackEvent);
        } else if (mode == SPEED_TEST) {
            // Starts the speed test and then begins polling its figures every second through
            // getUdtInfo.
            QCInterface.getInstance().speedTest(mSpeedTest, this);
            getUdtInfo();
        } else if (mode == SPEED_CLOSE) {
            // Stops the speed test, cancels this instance's polling timer if it has one, and
            // finishes.
            QCInterface.getInstance().stop_speedTest();
            if (timerPlayer != null) {
                timerPlayer.cancel();
            }
            finish();
        } else {

            // Default branch. Builds plugin data with fixed service names and one parameter, and
            // passes it to startApp.
            FengWooPlugin fengWooPlugin = new FengWooPlugin();
            fengWooPlugin.setPluginData("com.cyjh.ygj", "com.cyjh.ygj.PcService");
            fengWooPlugin.addParams("ORDER_ID_KEY", "130");
            // Requests the app in high definition and forwards the isTryPlay extra. The outcome
            // arrives in callbackEvent.onStartAppResult.
            QCInterface.getInstance().startApp(false, packageName, fengWooPlugin, QCIDefinition.QCIDefinition_High, "11111111", true, isTryPlay, this, callbackEvent);


        }


        // Posted for every mode, including those that already called finish(), and runs 10000 ms
        // after onCreate on this activity's handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = PlayActivity.this;
                // Climbs getParent() to the outermost activity, so the dialog builder gets a
                // top-level context. For an activity without a parent the loop body never runs.
                while (activity.getParent() != null) {
                    activity = activity.getParent();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("this is test dialog");
                final Activity finalActivity = activity;
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reattaches with the same arguments as the ATTECH_APP mode, but passes
                        // the outermost activity instead of this one.
                        QCInterface.getInstance().attachApp(DataCenter.getInstance().getClientId(), DataCenter.getInstance().session_id, QCIDefinition.QCIDefinition_Fluent, null, finalActivity, callbackEvent);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        }, 10000);

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * One callback object shared by every QCInterface call in this class, including the detach
     * issued from onDisconnect.
     */
    public final CallbackEvent callbackEvent = new CallbackEvent() {

        @Override
        public void onAttachResult(QCIErr qciErr, String s) {
        }


        @Override
        public void onDetachResult(QCIErr qciErr, String s) {
            Log.d("jason", "err :" + qciErr + " desc :" + s);
        }

        @Override
        public void sendClientMsg(Object response) {
            Log.d("showps", "获取到后台返回数据：" + response.toString());
            Log.d("jason", "msg : " + response.toString());

            if ("background".equalsIgnoreCase(response.toString())) {
            }
        }

        @Override
        public void onStartAppResult(QCIErr result, final String msg) {
            // Only a non-success result acts. The toast is posted through handler so it runs on
            // the thread that created the activity, while finish() is called directly from the
            // callback.
            if (result != QCIErr.QCIErr_START_APP_SUCCESS) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("showps", "start result :" + msg);
                        Toast.makeText(PlayActivity.this, msg + " errorCode:" + String.valueOf(result), Toast.LENGTH_LONG).show();
                    }
                });
                finish();
            }

        }

        @Override
        public void onCloseResult(QCIErr result, String msg) {
            Log.d("jason", "close result " + result + " desc = " + msg);
        }

        @Override
        public void onDisconnect(QCIErr errorcode) {
            Log.v("QC", "onDisconnect");
            Log.d("showps", "视频流连接中断");
            // Detaches with the same 10 * 1000 argument as DETACH_APP. hasDettached is not set
            // here, so a later onStop still sends closeApp.
            QCInterface.getInstance().detachApp(10 * 1000, callbackEvent);
        }

        @Override
        public void onCrash() {
            Log.d("showps", "云段应用崩溃");
            Log.v("QC", "onCrash");
            // Finishes the activity, which then runs the onStop close path.
            PlayActivity.this.finish();
        }

        @Override
        public void onRunningStatus(String s) {
            Log.d("showps", s);
        }

        @Override
        public void onVideoSizeChanged(final int video_w, final int video_h) {
            Log.d("showps", "获取视频尺寸 w*h :" + video_w + "*" + video_h);
            // Hands the reported video dimensions to autoRotateScreen, which picks the
            // orientation.
            autoRotateScreen(video_w, video_h);
        }

        @Override
        public void getView(View view) {

            Log.d("jason", "。。。。。。getView .......");
            // Queries network info on the handler's thread. The supplied callback ignores every
            // value it receives.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    QCInterface.getInstance().getNetInfo(new InfoCallback() {
                        @Override
                        public void onStartAppResult(String host,
                                                     int port,
                                                     String netType,
                                                     String resolution,
                                                     int frames,
                                                     long delay,
                                                     float bitrate,
                                                     String packetLoss,
                                                     float rtt,
                                                     String netSpeed) {
                        }
                    });

                }
            });
        }


        @Override
        public void onQIKeyClick(View view) {
        }

        @Override
        public void onVideoTouchEvent(final MotionEvent event) {

            Log.d("jason", "event = " + event.getAction());


        }

        @Override
        public void loading(RelativeLayout parent) {

            Log.d("showps", "开始创建视频显示页面");
            // Builds the overlay controls on the handler's thread and adds them to the
            // RelativeLayout the SDK passes in.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imageView = new ImageView(PlayActivity.this);
                    button1 = new Button(PlayActivity.this);
                    button2 = new Button(PlayActivity.this);
                    button3 = new Button(PlayActivity.this);

                    // Each button is 100 density-scaled pixels square. For example, a density of
                    // 2.0 gives 200 x 200 px, and the (int) cast truncates fractional results.
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((int) (100 * Common.getDensity(PlayActivity.this)), (int) (100 * Common.getDensity(PlayActivity.this)));
                    params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((int) (100 * Common.getDensity(PlayActivity.this)), (int) (100 * Common.getDensity(PlayActivity.this)));
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) (100 * Common.getDensity(PlayActivity.this)), (int) (100 * Common.getDensity(PlayActivity.this)));
                    // Layout: button1 (home) sits top-centre, button2 (back) sits dead centre, and
                    // button3 (menu) sits bottom-centre.
                    params1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params1.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

                    params3.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    button1.setText("home");
                    button2.setText("back");
                    button3.setText("menu");

                    button1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The buttons send keys to the cloud app rather than acting on this
                            // device.
                            QCInterface.getInstance().sendHomeKey();
                        }
                    });

                    button2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QCInterface.getInstance().sendBackKey();
                        }
                    });

                    button3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            QCInterface.getInstance().sendMenuKey();
                        }
                    });


                    parent.addView(button1, params1);
                    parent.addView(button2, params2);
                    parent.addView(button3, params3);
                }
            });
        }

        @Override
        public void getVideoDelay(long delay) {
        }

        @Override
        public void getAudioDelay(long delay) {
        }
    };


    /**
     * Switches orientation only when the screen and the video disagree. Example: a 1080 x 1920
     * portrait screen with 1280 x 720 video takes the else branch, 1280 > 720 holds, and landscape
     * is requested. Square video, or video already matching the screen, leaves orientation
     * unchanged. A square screen is treated as portrait.
     */
    private void autoRotateScreen(final int video_w, final int video_h) {
        int screen_w = Common.getScreenWidth(this);
        int screen_h = Common.getScreenHeight(this);
        if (screen_w > screen_h) {
            if (video_w < video_h) {
                // The request is posted so setRequestedOrientation runs on the handler's thread,
                // not on the SDK callback's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("QC", "屏幕翻转-竖屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
            }
        } else {
            if (video_w > video_h) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("QC", "屏幕翻转-横屏");
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation. The activity keeps its state here and does not reload its
        // layout.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Log.d("jason", "变为横屏");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Log.d("jason", "变为竖屏");
                break;

        }
    }


    int id = 0;


    @Override
    protected void onPause() {
        super.onPause();

        Log.d("jason", "onPause .....");


    }

    @Override
    protected void onStop() {

        super.onStop();
        Log.d("jason", "onStop .....");

        Log.d("jason", "onStop end.....");

        // This closes the cloud app every time the activity stops, unless it was detached to stay
        // running. Because the callback is null, no onCloseResult arrives for this close.
        if (!hasDettached) {
            QCInterface.getInstance().closeApp(null, null, null, null);
        }

        // Any exception from cancelling timer is swallowed so that onStop always completes.
        try {
            timer.cancel();
        } catch (Exception ee) {

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        Log.d("jason", "onDestroy .....");
        // The speed-test polling ends with this instance.
        if (timerPlayer != null) {
            timerPlayer.cancel();
        }

    }


    /**
     * Back press handling. The first press, or any press more than 1500 ms after the recorded one,
     * is sent to the cloud app and consumed. A second press within 1500 ms goes to the default
     * handling. Example: presses at t=10000 and t=11200 differ by 1200 ≤ 1500, so the second
     * reaches super. m_lastClickTime is not updated on that path.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTimeMillis = System.currentTimeMillis();
            if (m_lastClickTime != 0 && (currentTimeMillis
                    - m_lastClickTime) <= 1500)
                return super.onKeyDown(keyCode, event);
            m_lastClickTime = currentTimeMillis;
            QCInterface.getInstance().sendBackKey();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Maps indexes 0–12 to thirteen fixed drawables in order. Any other index logs and returns
     * null.
     */
    public Drawable getDrawble(Context context, int index) {
        Log.v("iap", "index=" + index);
        Drawable d = null;
        switch (index) {
            case 0:
                d = context.getResources().getDrawable(R.drawable.qiclouda);
                break;
            case 1:
                d = context.getResources().getDrawable(R.drawable.qicloudb);
                break;
            case 2:
                d = context.getResources().getDrawable(R.drawable.qicloudc);
                break;
            case 3:
                d = context.getResources().getDrawable(R.drawable.qicloudd);
                break;
            case 4:
                d = context.getResources().getDrawable(R.drawable.qicloude);
                break;
            case 5:
                d = context.getResources().getDrawable(R.drawable.qicloudf);
                break;
            case 6:
                d = context.getResources().getDrawable(R.drawable.qicloudg);
                break;
            case 7:
                d = context.getResources().getDrawable(R.drawable.qicloudh);
                break;
            case 8:
                d = context.getResources().getDrawable(R.drawable.qicloudi);
                break;
            case 9:
                d = context.getResources().getDrawable(R.drawable.qicloudj);
                break;
            case 10:
                d = context.getResources().getDrawable(R.drawable.qicloudk);
                break;
            case 11:
                d = context.getResources().getDrawable(R.drawable.qicloudl);
                break;
            case 12:
                d = context.getResources().getDrawable(R.drawable.qicloudm);
                break;
        }
        return d;
    }

    private void animation(final int index) {

        // Posts a runnable whose body is empty, so the index is not used.
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }


    /**
     * Each call replaces timerPlayer and taskPlayer with new objects. The task runs on the Timer's
     * background thread: it logs the RTT and rate currently held by GarreTix_Http, then calls
     * reSetUDTFlagForTestSpeed after each read.
     */
    private void getUdtInfo() {
        timerPlayer = new Timer();
        taskPlayer = new TimerTask() {

            @Override
            public void run() {
                Log.d("jason", "rtt = " + GarreTix_Http.getInstance().getRttForTestSpeed() + "  rate =  " + GarreTix_Http.getInstance().getRateForTestSpeed());
                GarreTix_Http.getInstance().reSetUDTFlagForTestSpeed();
            }

        };
        // The first run comes after 1000 ms, and then it repeats every 1000 ms until timerPlayer
        // is cancelled in onDestroy.
        timerPlayer.schedule(taskPlayer, 1000, 1000);
    }


}
