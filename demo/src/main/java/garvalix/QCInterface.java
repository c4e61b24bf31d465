/*
 * Every portal call follows one path: base() seeds the JSON with the app key and client id that
 * init stored in the shared DataCenter, url() completes Network's address, and the answer is
 * parsed and turned into a QCIErr by report(). Start and attach answers are copied into DataCenter
 * by setData, and only then does play() run on the main thread. play() installs a SurfacePlayer,
 * and the player's whenReady hook calls playStream, which feeds video packets from a
 * TelecontrolPlayStream into it. The current stream and player live in mStream and mPlayer, and
 * stopStream clears both. Until init's login answer has been handled, requests carry no client id.
 */
package garvalix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import garvalix.Common.MediaData;
import garvalix.Telecontrol.TelecontrolPlayStream;

import com.garretix.sdk.common.Common;
import com.garretix.sdk.common.DataCenter;
import com.garretix.sdk.common.DeviceInfo;
import com.garretix.sdk.common.Network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's front: registers the device at the portal, starts, closes, detaches and attaches cloud
 * apps through the portal's addresses, and plays the app's stream in the calling activity.
 * Portal answers are JSON: "code" 0 (or absent) is success, 1001-1036 a refusal (QCIErr order) with
 * "msg"; the login answer gives "client_id", "sections" and "login_ticket", the start and attach
 * answers "session_id", "streamer_addr", "stream_port", "session_status", "stream_type", "device_id".
 * Every result reaches its callback on the main thread.
 */
public class QCInterface {

	/** System property with the portal address, e.g. "http://127.0.0.1:8080"; unset: Network's own hosts. */
	public static final String PORTAL_SETTING = "qicloud.portal";

	/**
	 * Passed into the device info that init registers.
	 */
	private static final String VERSION = "1.0";
	/**
	 * Passed as the protocol figure to both TelecontrolPlayStream and UDTAgent.Start.
	 */
	private static final int VERSION_CODE = 1;

	/**
	 * Created lazily by getInstance; the object and its DataCenter state are shared by every
	 * caller.
	 */
	private static QCInterface instance;

	/**
	 * The application context, set by init and read later on network callback threads for
	 * preferences and network type; it stays null before init.
	 */
	private Context mContext;
	/**
	 * Sent with every portal request; empty until init.
	 */
	private String mChannel = "";
	/**
	 * Connection of the stream now playing, or null; stopStream stops it and clears it.
	 */
	private TelecontrolPlayStream mStream;
	/**
	 * Player view that the next whenReady callback may start a stream for; stopStream or a newer
	 * play replaces it, which cancels that start.
	 */
	private SurfacePlayer mPlayer;

	/**
	 * Synchronized, so two threads calling it first still share one instance.
	 */
	public static synchronized QCInterface getInstance() {
		if (instance == null) {
			instance = new QCInterface();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
		DataCenter.getInstance().setDebug(debug);
	}

	public void init(String appKey, String channel, Context context, final QCIListener listener) {
		// Only the application context is kept, so the singleton does not hold on to the passed
		// context.
		mContext = context.getApplicationContext();
		mChannel = channel;
		final DataCenter dc = DataCenter.getInstance();
		dc.setAppkey(appKey);
		dc.setDeviceInfo(DeviceInfo.getDeviceInfo(context, context.getPackageName(), VERSION));
		Network nw = Network.getInstance();
		nw.update(System.getProperty(PORTAL_SETTING, ""));
		nw.register(context, nw.getLoginListAddress(), channel, DeviceInfo.getLoginDeviceInfo(appKey, context),
				new Network.RequestResult() {
					@Override
					public void response(final String ret) {
						// An unparseable answer gives o == null, so clientId is "" and error(-1,
						// ret) follows. A JSON answer with code 0 but no client_id also fails, for
						// example {"code":0} leads to error(0, ret).
						JSONObject o = parse(ret);
						final String clientId = o == null ? "" : o.optString("client_id");
						if (clientId.length() == 0 || code(o) != 0) {
							error(code(o), ret);
							return;
						}
						final String sections = o.optString("sections");
						// DataCenter is filled before the listener is posted, so the listener
						// already sees the client id and sections.
						dc.setClientId(clientId);
						dc.setSectionInfo(sections);
						// The ticket is stored only when the answer has one; commit writes
						// synchronously on this callback thread.
						if (o.has("login_ticket")) {
							mContext.getSharedPreferences(Common.PREFS, Context.MODE_PRIVATE).edit()
									.putString("login_ticket", o.optString("login_ticket")).commit();
						}
						post(new Runnable() {
							@Override
							public void run() {
								listener.initResult(QCIErr.QCIErr_INIT_SUCCESS, ret, sections);
							}
						});
					}

					@Override
					public void error(int code, final String msg) {
						post(new Runnable() {
							@Override
							public void run() {
								listener.initResult(QCIErr.QCIErr_INITFAILED, msg, "");
							}
						});
					}
				});
	}

	/**
	 * Stops playback and any speed test, then clears DataCenter; mChannel and mContext stay as
	 * they were.
	 */
	public void uninit() {
		stopStream();
		stop_speedTest();
		DataCenter dc = DataCenter.getInstance();
		dc.setClientId(null);
		dc.setSectionInfo("");
		dc.setAppkey("");
		dc.resetData();
	}

	public void startApp(boolean b, String packageName, FengWooPlugin plugin, QCIDefinition definition, String s,
			boolean b2, boolean isTryPlay, final Activity activity, final CallbackEvent cb) {
		// The request body is base() plus package, an optional plugin object, the definition's
		// enum name (for example "QCIDefinition_High") and try_play.
		JSONObject params = base();
		try {
			params.put("package", packageName);
			if (plugin != null) {
				JSONObject p = new JSONObject();
				p.put("package", plugin.pkg);
				p.put("service", plugin.service);
				p.put("params", plugin.params);
				params.put("plugin", p);
			}
			params.put("definition", definition.name());
			params.put("try_play", isTryPlay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network nw = Network.getInstance();
		nw.startApp(url(nw.getStartAppAddressHttps()), mChannel, params, new Network.RequestResult() {
			@Override
			public void response(String ret) {
				JSONObject o = parse(ret);
				// A reply that is not JSON or has a nonzero code is a refusal. ofCode maps the
				// code, with QCIErr_UNKNOWN as fallback, and the message is used when present, for
				// example {"code":1004,"msg":"no device"} gives QCIErr_NO_IDLE_DEVICE with "no
				// device".
				if (o == null || code(o) != 0) {
					report(cb, 0, QCIErr.ofCode(code(o), QCIErr.QCIErr_UNKNOWN), o == null ? ret : o.optString("msg", ret));
				} else if (!setData(o, null)) {
					report(cb, 0, QCIErr.QCIErr_STREAM_ADDR_ERROR, ret);
				} else {
					// play builds views, so it is posted from the network thread to the main
					// thread.
					post(new Runnable() {
						@Override
						public void run() {
							play(activity, cb, false);
						}
					});
				}
			}

			@Override
			public void error(int code, String msg) {
				report(cb, 0, QCIErr.QCIErr_START_HTTP_REQUEST_ERROR, msg);
			}
		});
	}

	/**
	 * Closes the session (null: the current one); the third argument is not used.
	 */
	public void closeApp(String sessionId, String deviceId, Object extra, final CallbackEvent cb) {
		final DataCenter dc = DataCenter.getInstance();
		// A null id means the session currently held in DataCenter; with neither, the close is
		// refused before any request.
		final String session = sessionId != null ? sessionId : dc.session_id;
		if (session == null) {
			report(cb, 1, QCIErr.QCIErr_SESSION_NOT_FOUND, "no session");
			return;
		}
		// Local playback stops only when the closed session is the one playing; closing another
		// session leaves the stream running.
		if (session.equals(dc.session_id)) {
			stopStream();
		}
		JSONObject params = base();
		try {
			params.put("session_id", session);
			params.put("device_id", deviceId != null ? deviceId : dc.getDeviceId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network nw = Network.getInstance();
		nw.closeApp(url(nw.getcloseAppAddressHttps()), mChannel, params, new Network.RequestResult() {
			@Override
			public void response(String ret) {
				JSONObject o = parse(ret);
				if (o != null && code(o) == 0) {
					// The check is made again when the answer arrives, so a session started in the
					// meantime is not wiped by this close.
					if (session.equals(dc.session_id)) {
						dc.resetData();
					}
					report(cb, 1, QCIErr.QCIErr_CLOSE_APP_SUCCESS, ret);
				} else {
					// On failure DataCenter keeps the session, so the close can be tried again.
					report(cb, 1, QCIErr.ofCode(code(o), QCIErr.QCIErr_CLOSE_APP_FAIL), ret);
				}
			}

			@Override
			public void error(int code, String msg) {
				report(cb, 1, QCIErr.QCIErr_CLOSE_HTTP_REQUEST_ERROR, msg);
			}
		});
	}

	/**
	 * Leaves the current session running on the portal for timeoutMs without a stream.
	 */
	public void detachApp(int timeoutMs, final CallbackEvent cb) {
		DataCenter dc = DataCenter.getInstance();
		// detach keeps the session in DataCenter, so a later attachApp with a null id can find it
		// again.
		if (dc.session_id == null) {
			report(cb, 2, QCIErr.QCIErr_SESSION_NOT_FOUND, "no session");
			return;
		}
		stopStream();
		JSONObject params = base();
		try {
			params.put("session_id", dc.session_id);
			// Milliseconds, passed through as given; the demo sends 10000.
			params.put("timeout", timeoutMs);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network nw = Network.getInstance();
		nw.detachApp(url(nw.getDetachAppAddressHttps()), mChannel, params, new Network.RequestResult() {
			@Override
			public void response(String ret) {
				JSONObject o = parse(ret);
				// Success is reported as QCIErr_DISCONNECT. A refusal maps its code, with
				// QCIErr_UNKNOWN as fallback.
				report(cb, 2, o != null && code(o) == 0 ? QCIErr.QCIErr_DISCONNECT : QCIErr.ofCode(code(o), QCIErr.QCIErr_UNKNOWN), ret);
			}

			@Override
			public void error(int code, String msg) {
				// A transport failure is QCIErr_NETWORK, whatever Network's code is.
				report(cb, 2, QCIErr.QCIErr_NETWORK, msg);
			}
		});
	}

	/**
	 * Takes up a detached session again (null ids: the current ones) and plays its stream in activity;
	 * the fourth argument is not used.
	 */
	public void attachApp(String clientId, String sessionId, QCIDefinition def, Object extra, final Activity activity,
			final CallbackEvent cb) {
		DataCenter dc = DataCenter.getInstance();
		final String session = sessionId != null ? sessionId : dc.session_id;
		if (session == null) {
			report(cb, 3, QCIErr.QCIErr_SESSION_NOT_FOUND, "no session");
			return;
		}
		JSONObject params = base();
		try {
			params.put("client_id", clientId != null ? clientId : dc.getClientId());
			params.put("session_id", session);
			params.put("definition", def.name());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Network nw = Network.getInstance();
		nw.attachApp(url(nw.getAttachAppAddressHttps()), mChannel, params, new Network.RequestResult() {
			@Override
			public void response(String ret) {
				JSONObject o = parse(ret);
				if (o == null || code(o) != 0) {
					report(cb, 3, QCIErr.ofCode(code(o), QCIErr.QCIErr_ATTACH_AGENT_ERROR), ret);
				} else if (!setData(o, session)) {
					report(cb, 3, QCIErr.QCIErr_ATTACH_STREAMER_ERROR, ret);
				} else {
					post(new Runnable() {
						@Override
						public void run() {
							// attach=true makes the stream report QCIErr_RESUME_SUCCESS or
							// QCIErr_ATTACH_STREAMER_ERROR to onAttachResult.
							play(activity, cb, true);
						}
					});
				}
			}

			@Override
			public void error(int code, String msg) {
				report(cb, 3, QCIErr.QCIErr_ATTACH_HTTP_REQUEST_ERROR, msg);
			}
		});
	}

	/**
	 * Opens a speed-test connection to the current stream server; its figures are read through
	 * GarreTix_Http.
	 */
	public void speedTest(final SpeedTest speedTest, Activity activity) {
		// Any earlier agent is stopped first, so GarreTix_Http holds at most one.
		stop_speedTest();
		DataCenter dc = DataCenter.getInstance();
		final UDTAgent agent = new UDTAgent();
		// Stored before Start, so stop_speedTest can reach it even if Start fails.
		GarreTix_Http.getInstance().agent = agent;
		// The agent connects to the session DataCenter holds in SpeedTest mode; its three
		// callbacks are posted to the main thread.
		int ret = agent.Start(new IUDTAgentEvent() {
			@Override
			public void onConnectionFiled(int type) {
				post(new Runnable() {
					@Override
					public void run() {
						speedTest.connectFail();
					}
				});
			}

			@Override
			public void onConnectionOK(final String msg) {
				post(new Runnable() {
					@Override
					public void run() {
						// The rtt is read at connection time and appended to the server's message.
						speedTest.testInfo(msg + " rtt=" + agent.getRtt() + "ms");
					}
				});
			}

			@Override
			public void onRecvData(int timestemp, int messagetype, byte[] bys, final int size, long fTime) {
				post(new Runnable() {
					@Override
					public void run() {
						speedTest.onData(size);
					}
				});
			}
		}, dc.streamer_addr, dc.stream_port, dc.getStreamType(), dc.session_id, VERSION_CODE, activity,
				SurfacePlayer.PlayMode.SpeedTest);
		// A nonzero Start result calls connectFail directly on the caller's thread, not posted.
		if (ret != 0) {
			speedTest.connectFail();
		}
	}

	public void stop_speedTest() {
		GarreTix_Http http = GarreTix_Http.getInstance();
		if (http.agent != null) {
			http.agent.Stop();
			// Clearing the field makes a second call, or a call with no test running, do nothing.
			http.agent = null;
		}
	}

	public void getNetInfo(InfoCallback callback) {
		DataCenter dc = DataCenter.getInstance();
		// mStream is read once, so a concurrent stopStream cannot null it between the check and
		// the use.
		TelecontrolPlayStream stream = mStream;
		UDTInfo info = stream == null ? null : stream.getUDTInfo();
		DeviceInfo di = dc.getDeviceInfo();
		// Runs synchronously on the caller's thread. Without a stream the rtt is 0, without init
		// the network type is "", and the packet loss gets a "%" suffix.
		callback.onStartAppResult(dc.streamer_addr, dc.stream_port, mContext == null ? "" : Common.getNetWorkType(mContext),
				di == null ? "" : di.resolution, dc.getFrames(), dc.getTcpDelayTimeAvg(), dc.getBitrate(),
				dc.getPacketLoss() + "%", info == null ? 0 : info.rtt, dc.getNetworkSpeed());
	}

	public void sendHomeKey() {
		// The key code goes through UDTAgent's static SendKey, not through mStream; KEYCODE_HOME
		// is 3, KEYCODE_BACK 4 and KEYCODE_MENU 82.
		UDTAgent.SendKey(KeyEvent.KEYCODE_HOME);
	}

	public void sendBackKey() {
		UDTAgent.SendKey(KeyEvent.KEYCODE_BACK);
	}

	public void sendMenuKey() {
		UDTAgent.SendKey(KeyEvent.KEYCODE_MENU);
	}

	/**
	 * Puts a SurfacePlayer into the activity and plays the current session's stream on it.
	 */
	private void play(Activity activity, final CallbackEvent cb, final boolean attach) {
		// An activity already finishing gets no view and no stream, and cb hears nothing.
		if (activity.isFinishing()) {
			return;
		}
		// The old stream is stopped and mPlayer cleared before the new view is made.
		stopStream();
		RelativeLayout parent = new RelativeLayout(activity);
		final SurfacePlayer player = new SurfacePlayer(activity, cb);
		parent.addView(player, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The whole content of the activity is replaced by the new container.
		activity.setContentView(parent);
		// cb gets the container through loading and the player through getView.
		cb.loading(parent);
		cb.getView(player);
		mPlayer = player;
		player.whenReady(new Runnable() {
			@Override
			public void run() {
				// The identity check drops a readiness callback whose player was superseded by
				// stopStream or a later play.
				if (mPlayer == player) {
					playStream(player, cb, attach);
				}
			}
		});
	}

	private void playStream(final SurfacePlayer player, final CallbackEvent cb, final boolean attach) {
		// Matches report's what values: 0 sends results to onStartAppResult, 3 to onAttachResult.
		final int what = attach ? 3 : 0;
		DataCenter dc = DataCenter.getInstance();
		mStream = new TelecontrolPlayStream(new PlayStream.IPlayStreamEvent() {
			// Set on the first success, so a failure before it is a start or attach failure, while
			// a later one is a lost connection that reaches onDisconnect.
			private volatile boolean connected = false;

			@Override
			public void onConnectionFiled(int type) {
				if (connected) {
					post(new Runnable() {
						@Override
						public void run() {
							cb.onDisconnect(QCIErr.QCIErr_DISCONNECT);
						}
					});
				} else {
					report(cb, what, attach ? QCIErr.QCIErr_ATTACH_STREAMER_ERROR : QCIErr.QCIErr_STREAM_ADDR_ERROR, "stream connection failed");
				}
			}

			@Override
			public void onConnectionSuccess(String msg) {
				connected = true;
				report(cb, what, attach ? QCIErr.QCIErr_RESUME_SUCCESS : QCIErr.QCIErr_START_APP_SUCCESS, msg);
			}

			@Override
			public void onAudioData(MediaData data) {
				// audio is not played by this SDK version
			}

			@Override
			public void onVideoData(MediaData data) {
				player.onVideoData(data);
			}
		}, VERSION_CODE);
		// A play that cannot begin is reported like a failed connection, with the address in the
		// description.
		if (!mStream.play(dc.streamer_addr, dc.stream_port, dc.getStreamType(), dc.session_id, player.getContext(), SurfacePlayer.PlayMode.Play)) {
			report(cb, what, attach ? QCIErr.QCIErr_ATTACH_STREAMER_ERROR : QCIErr.QCIErr_STREAM_ADDR_ERROR, "stream address " + dc.streamer_addr);
		}
	}

	private void stopStream() {
		// Cleared first, so a pending whenReady of the old player no longer starts a stream.
		mPlayer = null;
		if (mStream != null) {
			mStream.stop();
			mStream = null;
		}
	}

	/**
	 * Keeps the session the portal answered in DataCenter (attach answers may leave out what stays);
	 * false when no stream address results.
	 */
	private static boolean setData(JSONObject o, String session) {
		DataCenter dc = DataCenter.getInstance();
		// For a start (session null) a missing address is null and a missing port is 0, so the
		// start fails. For an attach, DataCenter's current values stay in place.
		String addr = o.optString("streamer_addr", session == null ? null : dc.streamer_addr);
		int port = o.optInt("stream_port", session == null ? 0 : dc.stream_port);
		// A missing session_status is stored as -1, and a missing stream_type keeps the current
		// type.
		dc.setData(o.optString("session_id", session), addr, port, o.optInt("session_status", -1),
				o.optInt("stream_type", dc.getStreamType()));
		if (o.has("device_id")) {
			// The device id is replaced only when the answer names one.
			dc.setDeviceDate(o.optString("device_id"));
		}
		return addr != null && addr.length() > 0 && port > 0;
	}

	/** what: 0 start, 1 close, 2 detach, 3 attach; cb may be null. */
	private static void report(final CallbackEvent cb, final int what, final QCIErr err, final String desc) {
		// A null cb makes report a no-op, so callers can pass null to fire and forget.
		if (cb == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				// Any what other than 0, 1 or 2 goes to onAttachResult.
				if (what == 0) {
					cb.onStartAppResult(err, desc);
				} else if (what == 1) {
					cb.onCloseResult(err, desc);
				} else if (what == 2) {
					cb.onDetachResult(err, desc);
				} else {
					cb.onAttachResult(err, desc);
				}
			}
		});
	}

	private JSONObject base() {
		JSONObject o = new JSONObject();
		try {
			o.put("app_key", DataCenter.getInstance().getAppkey());
			// org.json drops a key put with a null value, so before login the body has no
			// client_id.
			o.put("client_id", DataCenter.getInstance().getClientId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o;
	}

	private static int code(JSONObject o) {
		// A null object (unparseable answer) is -1, and an answer without "code" counts as success
		// (0).
		return o == null ? -1 : o.optInt("code", 0);
	}

	private static JSONObject parse(String s) {
		try {
			// Any exception, including one from a null string, gives null.
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	/** Network's addresses without a scheme are https ("...AddressHttps"). */
	private static String url(String address) {
		return address.contains("://") ? address : "https://" + address;
	}

	private static void post(Runnable r) {
		// A fresh Handler on the main looper, so callers on any thread get r run on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(r);
	}
}
