/*
 * Acts as a control panel for the QCInterface SDK. onCreate wires every button to onClick, turns
 * SDK debug off and initializes the SDK. Clicks then do one of three things: launch PlayActivity
 * with a mode and a fixed package name, ping a host, or toggle debug mode. Toggling saves the
 * flag, reloads it on a worker thread and re-initializes the SDK. A signal-strength listener runs
 * only between onResume and onPause, and onDestroy asks the SDK to close the session held in
 * DataCenter.
 */
package com.garretix.qicloudad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import garvalix.CallbackEvent;
import garvalix.QCIErr;
import garvalix.QCIListener;
import garvalix.QCInterface;

import com.garretix.sdk.common.Common;
import com.garretix.sdk.common.DataCenter;
import com.garretix.sdk.common.Network;
import com.garretix.sdk.common.PingNetTask;
import com.garretix.sdk.common.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Set in onCreate and used both to register the signal listener and to read the mobile network
	 * type, so onCreate must run before onResume uses it.
	 */
	private TelephonyManager mTelephonyManager;
	private MyPhoneStateListener mPhoneStateListener;
	/**
	 * Mirrored into the SDK, the button label and the "debugKey" preference; it starts false on
	 * each creation, whatever value was saved before.
	 */
	private boolean isDebug;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mStartBtn = findViewById(R.id.start);
		mStartBtn.setOnClickListener(this);
		mCloseBtn = findViewById(R.id.close);
		mCloseBtn.setOnClickListener(this);
		mDetachBtn = findViewById(R.id.detach);
		mDetachBtn.setOnClickListener(this);
		mAttachBtn = findViewById(R.id.attach);
		mAttachBtn.setOnClickListener(this);
		mTryPlayBtn = findViewById(R.id.try_play);
		mTryPlayBtn.setOnClickListener(this);
		mSpeedTest = findViewById(R.id.speed_test);
		mSpeedTest.setOnClickListener(this);
		mSpeedClose = findViewById(R.id.speed_close);
		mSpeedClose.setOnClickListener(this);
		mDebugBtn = findViewById(R.id.change_debug_status);
		mDebugBtn.setOnClickListener(this);
		// Forced off here so that the SDK state matches isDebug and the label onResume shows.
		QCInterface.getInstance().setDebug(false);
		isDebug = false;

		String appkey = "YOUR_APP_KEY";
		// Only the result text and sections are logged; err is not checked.
		QCInterface.getInstance().init(appkey, "GARRETIX", this,
				new QCIListener() {

					@Override
					public void initResult(QCIErr err, String res,
							String sections) {
						Log.d("jason", "init result = " + res + " sections = " + sections);
						
					}
				});
		mPkgList = findViewById(R.id.pkg_list);
		mPkgAdapter = new ArrayAdapter<String>(this, R.layout.item_pkg);
		mPkgList.setAdapter(mPkgAdapter);
		mPkgList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				Log.d("jason", "p " + position + "isDebug :" + isDebug);
				if (!isDebug) {

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Created here but registered only in onResume and removed in onPause, so callbacks arrive
		// only while the activity is in the foreground.
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new MyPhoneStateListener();
	}

	/**
	 * Passes each update's GSM strength value on to getNetWorkInfo.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			int strength = signalStrength.getGsmSignalStrength();
			getNetWorkInfo(strength);
		}
	}

	/**
	 * Returns without doing anything when there is no active network or it is unavailable;
	 * otherwise it branches on the mobile or wifi connection type.
	 */
	private void getNetWorkInfo(int strength) {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
			switch (activeNetworkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:

				if (isFastMobileNetwork()) {
				}
				break;
			case ConnectivityManager.TYPE_WIFI:

				WifiManager wm = (WifiManager) getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wm.getConnectionInfo();
				wifiInfo.getRssi();

				break;
			}
		}
	}

	/**
	 * True only for LTE; every other type, 3G included, counts as not fast.
	 */
	private boolean isFastMobileNetwork() {
		return mTelephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isDebug) {
			mDebugBtn.setText("debug : true");
		}else {
			mDebugBtn.setText("debug : false");
		}
		// Logs the network type that Common reports each time the activity resumes.
		Log.d("netType", "--------------------" + Common.getNetType(this));
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed with no action; any other item goes to the default
		// handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start:
			// Every play-mode button below passes isTryPlay as false.
			startPlayActivity(PlayActivity.START_APP, false);
			break;
		case R.id.close:
			startPlayActivity(PlayActivity.CLOSE_APP, false);
			break;
		case R.id.detach:
			// Pings the host value built by Network.pingHost; no activity is started.
			PingNetTask.getInstance().pingIp(Network.getInstance().pingHost("192.168.1.111"));

			break;
		case R.id.attach:
			startPlayActivity(PlayActivity.ATTECH_APP, false);
			break;
		case R.id.try_play:
			// Logs false unless setReply(2) was called earlier on this instance.
			Log.d("jason", "++++++++++++++++++ " + getReply(2));
			break;
		case R.id.speed_close:
			startPlayActivity(PlayActivity.SPEED_CLOSE, false);
			break;
			
		case R.id.change_debug_status:
			// flipped and stored first, so that the thread reads the new flag
			changeDebug();
			new Thread(new Runnable() {

				@Override
				public void run() {
					isDebug = SharedPreferencesUtil.getBoolean(getApplicationContext(), "debugKey", false);
					QCInterface.getInstance().setDebug(isDebug);
					
				}
			}).start();
			
			// Tears the SDK down and initializes it again with a different key string from
			// onCreate's; the result is only logged.
			QCInterface.getInstance().uninit();
			QCInterface.getInstance().init("SKIP_FENGWO_DECOMPRESS", "GARRETIX", this,
					new QCIListener() {
						@Override
						public void initResult(QCIErr err, String res,
								String sections) {
							Log.d("jason", "init result = " + res + " sections = " + sections);
							
						}
					});
			break;

		default:
			break;
		}
	}
	
	/**
	 * Flips the flag, saves it under "debugKey" and updates the label. For example, false becomes
	 * true, true is stored and the button reads "debug : true". The returned value is ignored by
	 * onClick.
	 */
	private boolean changeDebug() {
		isDebug = !isDebug;
		SharedPreferencesUtil.putBoolean(getApplicationContext(), "debugKey", isDebug);
		if (isDebug) {
			mDebugBtn.setText("debug : true");
		} else {
			mDebugBtn.setText("debug : false");
		}
		return isDebug;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs which orientation is now active; any exception from the super call or resource
		// lookup is swallowed.
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.d("jason", "切横屏");
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.d("jason", "切竖屏");
			}

		} catch (Exception e) {
		}

	}

	private void startPlayActivity(int mode,boolean isTryPlay) {
		// 测试
		if (mode == PlayActivity.TEMP) {
			Intent intent = new Intent(this, TestActivity.class);
			startActivity(intent);
		}else {
			
			Intent intent = new Intent(this, PlayActivity.class);
			intent.putExtra("packageName", mPackageName);
			intent.putExtra("mode", mode);
			intent.putExtra("isTryPlay", isTryPlay);
			startActivity(intent);
			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the remote app using the session id and device id from DataCenter, passing null
		// as the third argument; every callback body is empty, so the outcome is not acted on.
		QCInterface.getInstance().closeApp(DataCenter.getInstance().session_id, DataCenter.getInstance().getDeviceId(), null, new CallbackEvent() {
			
			@Override
			public void sendClientMsg(Object msg) {
			}
			
			@Override
			public void onVideoTouchEvent(MotionEvent event) {
			}
			
			@Override
			public void onVideoSizeChanged(int w, int h) {
			}
			
			@Override
			public void onStartAppResult(QCIErr err, String desc) {
			}
			
			@Override
			public void onRunningStatus(String msg) {
			}
			
			@Override
			public void onQIKeyClick(View view) {
			}
			
			@Override
			public void onDisconnect(QCIErr err) {
			}
			
			@Override
			public void onDetachResult(QCIErr err, String desc) {
			}
			
			@Override
			public void onCrash() {
			}
			
			@Override
			public void onCloseResult(QCIErr err, String desc) {
			}
			
			@Override
			public void onAttachResult(QCIErr err, String desc) {
			}
			
			@Override
			public void loading(RelativeLayout view) {
			}
			
			@Override
			public void getVideoDelay(long delay) {
			}
			
			@Override
			public void getView(View view) {
			}
			
			@Override
			public void getAudioDelay(long delay) {
			}
		});
	}
	
	/**
	 * A missing key yields false instead of unboxing null, which would throw NullPointerException;
	 * for example getReply(2) is false until setReply(2) runs, then true.
	 */
	public boolean getReply(int type) {
		return replyMp.get(type) == null ? false : replyMp.get(type);
	}

	/**
	 * Only ever stores true; none of this class's methods removes or resets an entry.
	 */
	public void setReply(int type) {
		replyMp.put(type, true);
	}

	private Spinner mPkgList;
	private Button mStartBtn;
	private Button mCloseBtn;
	private Button mDetachBtn;
	private Button mAttachBtn;
	private Button mTryPlayBtn;
	private Button mSpeedTest;
	private Button mSpeedClose;
	private Button mDebugBtn;
	private ArrayAdapter<String> mPkgAdapter;
	private Handler m_handler = new Handler();
	private ArrayList<String> mPkgStrs = new ArrayList<String>();
	/**
	 * Maps a reply type to whether setReply has marked it; read through getReply.
	 */
	private HashMap<Integer, Boolean> replyMp = new HashMap<Integer, Boolean>();

	/**
	 * Sent as the packageName extra with every PlayActivity launch; no method of this class
	 * changes it.
	 */
	private String mPackageName = "com.tencent.tmgp.sgame-0";

}
