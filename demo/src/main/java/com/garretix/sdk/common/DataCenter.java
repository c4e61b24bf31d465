/*
 * Holds the SDK's shared session state in one lazily created instance. It keeps per-session
 * timestamps and keys in hash maps, running TCP, frame-interval and decode-latency statistics, the
 * connection fields of the current stream, and a JSON log object. Timing setters fill the maps as
 * a session goes on, and getEndStatus later reads them back into a report of durations, where a
 * missing timestamp reads as 0. Several fields are static, so their values are shared process-wide
 * and initData does not clear them. Only accesses to mLogData are wrapped in synchronized blocks.
 */
package com.garretix.sdk.common;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DataCenter {

	/**
	 * Created by the first getInstance call and returned by every later call.
	 */
	private static DataCenter instance = null;

	/**
	 * Static and separate from the per-session keys in mKeyMap; in this class only resetEndStauts
	 * assigns it, setting it to an empty string.
	 */
	public static String mKey = null;

	// 端到端延迟
	private HashMap<String, Long> mStartTime;
	/**
	 * Keyed by session id, unlike mStartTime, which getEndStatus looks up by the key that mKeyMap
	 * holds for the session.
	 */
	private HashMap<String, Long> mStartSorketTime;
	private HashMap<String, Long> mShowVideoDuration;
	/**
	 * Maps a session id to the key that getEndStatus reports as key and getLogData as package, and
	 * that getEndStatus uses to look up mStartTime.
	 */
	private HashMap<String, String> mKeyMap;
	/**
	 * Keyed by whatever setCloseAppTime receives; getEndStatus reads it by session id, so a time
	 * stored under another key reports 0.
	 */
	private HashMap<String, Long> mCloseMap;
	public static long mTouchActionTime;
	public static String mEndError = "";
	public static String mVideoDeodeErr = "";
	public static String mAudioDeodeErr = "";
	/**
	 * Running total added to by setTotalDelayTime and cleared by resetDelayTime.
	 */
	public static long mTotalDelayTime = 0L;
	/**
	 * Connection fields filled by setData; resetData puts them back to null, 0 and -1.
	 */
	public String session_id = null, streamer_addr = null;
	public String testId = "";
	public int stream_port = 0;
	public int streamType = 0;
	public int session_status = -1;
	public String mClientId = null;
	public String mDeviceId = null;

	private String mTempIp;
	private long mValidTime;
	// 延迟相关统计
	private long tcpTotalDelayTime = 0L;
	/**
	 * tcpTotalDelayTime and tcpTotalCount are a running sum and count that getTcpDelayTimeAvg
	 * divides; tcpMaxDelayTime is the largest single sample since resetTcpDelayTime.
	 */
	private long tcpTotalCount = 0L;
	private long tcpMaxDelayTime = 0L;
	/**
	 * totalDecodeTime and totalDecodeNum cover only the current window; decLatencyAvg keeps the
	 * last completed window's average, while decLatencyMax spans windows.
	 */
	private long totalDecodeTime = 0L;
	private long totalDecodeNum = 0L;
	private long decLatencyAvg = 0L;
	private long decLatencyMax = 0L;
	/**
	 * Sum and count of the current frame-interval window; frameIntervalAvg holds the previous
	 * window's average and is 0 until the first window closes.
	 */
	private long totalFrameInterval = 0L;
	private long totalFrameNum = 0L;
	private long frameIntervalAvg = 0L;
	private long decodeDelayTime = 0L;
	private int packetLoss = 0;
	private int rtt = 0;
	private int frames = 0;
	private float bitrate = 0;
	private String networkSpeed = "";
	private boolean debug = false;

	// 统计数据
	private JSONObject mLogData = new JSONObject();
	private DeviceInfo mDeviceInfo;

	private String mSection = "";

	private String mAppkey = "";

	/**
	 * Mark which numbers setReply and setReply2 have seen; entries are only added, never removed,
	 * so each map grows with every distinct number.
	 */
	private HashMap<Integer, Boolean> replyMp = new HashMap<>();
	private HashMap<Integer, Boolean> replyMp2 = new HashMap<>();

	/**
	 * Private, so getInstance is the only way to get an instance; initData creates the timing and
	 * key maps before first use.
	 */
	private DataCenter() {
		initData();
	}

	public static DataCenter getInstance() {
		if (instance == null) {
			instance = new DataCenter();
		}
		return instance;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getNetworkSpeed() {
		return networkSpeed;
	}

	public void setNetworkSpeed(String networkSpeed) {
		this.networkSpeed = networkSpeed;
	}

	public float getBitrate() {
		return bitrate;
	}

	public void setBitrate(float bitrate) {
		this.bitrate = bitrate;
	}

	public void setPacketLoss(int PacketLoss) {
		packetLoss = PacketLoss;
	}

	public void setFrames(int Frames) {
		frames = Frames;
	}

	public void setRtt(int Rtt) {
		rtt = Rtt;
	}

	public int getPacketLoss() {
		return packetLoss;
	}

	public int getRtt() {
		return rtt;
	}

	public int getFrames() {
		return frames;
	}

	public void resetTcpDelayTime() {
		tcpTotalCount = 0;
		tcpTotalDelayTime = 0;
		tcpMaxDelayTime = 0;
	}

	/**
	 * Adds one TCP delay sample to the sum and count and raises the max when larger. Example:
	 * samples 30, 50 and 10 give sum 90, count 3, average 30 and max 50.
	 */
	public void setTcpDelayTime(long delayTime) {
		tcpTotalDelayTime += delayTime;
		tcpTotalCount++;
		if (delayTime > tcpMaxDelayTime) {
			tcpMaxDelayTime = delayTime;
		}
	}

	// 帧间间隔
	public void resetFrameInterval() {
		totalFrameNum = 0L;
		totalFrameInterval = 0L;
		frameIntervalAvg = 0L;
	}

	/**
	 * Averages over windows of 101 samples. Once more than 100 samples have built up, the average
	 * is published before the new sample is added, and then the sum and count restart. Example:
	 * after 101 intervals of 16 ms the sum is 1616; the 102nd call sets the average to 1616 / 101
	 * = 16, and its own sample starts the next window with count 1. Division truncates.
	 */
	public void setFrameInterval(long duration) {
		if (totalFrameNum > 100L) {
			frameIntervalAvg = totalFrameInterval / totalFrameNum;
			totalFrameInterval = 0L;
			totalFrameNum = 0L;
		}
		totalFrameInterval += duration;
		totalFrameNum++;
	}

	// 解码延迟
	public void resetDecodeLatency() {
		totalDecodeNum = 0L;
		totalDecodeTime = 0L;
		decLatencyAvg = 0L;
		decLatencyMax = 0L;
	}

	/**
	 * Same windowing as setFrameInterval, but the maximum is never cleared by a window rollover;
	 * only resetDecodeLatency clears it.
	 */
	public void setDecodeLatency(long time) {
		if (totalDecodeNum > 100L) {
			decLatencyAvg = totalDecodeTime / totalDecodeNum;
			totalDecodeTime = 0L;
			totalDecodeNum = 0L;
		}
		totalDecodeTime += time;
		totalDecodeNum++;
		if (time > decLatencyMax) {
			decLatencyMax = time;
		}
	}

	public void setDecodeDelayTime(long delayTime) {
		decodeDelayTime = delayTime;
	}

	public long getTcpDelayTimeMax() {
		return tcpMaxDelayTime;
	}

	/**
	 * Truncating integer average. Returns 0 when no sample has been recorded since the last reset,
	 * which avoids dividing by zero.
	 */
	public long getTcpDelayTimeAvg() {
		if (tcpTotalCount != 0)
			return tcpTotalDelayTime / tcpTotalCount;
		else
			return 0L;
	}

	public long getFrameIntervalAvg() {
		return frameIntervalAvg;
	}

	public long getDecLatencyAvg() {
		return decLatencyAvg;
	}

	public long getDecLatencyMax() {
		return decLatencyMax;
	}

	public long getDecodeDelayTime() {
		return decodeDelayTime;
	}

	/**
	 * Replaces the five maps with empty ones, dropping every session's stored times and keys;
	 * static fields, mLogData and the reply maps are untouched.
	 */
	public void initData() {

		mStartTime = new HashMap<String, Long>();
		mStartSorketTime = new HashMap<String, Long>();
		mShowVideoDuration = new HashMap<String, Long>();
		mKeyMap = new HashMap<String, String>();
		mCloseMap = new HashMap<String, Long>();
	}

	public void setKey(String sessionId, String key) {

		mKeyMap.put(sessionId, key);
	}

	public String getKey(String sessionId) {

		// Null for a session with no stored key.
		return mKeyMap == null ? null : mKeyMap.get(sessionId);
	}

	public void setStartTime(String key, long startTime) {

		mStartTime.put(key, startTime);
	}

	/**
	 * Returns 0 both for a null key and for a key with no stored time, so a missing entry cannot
	 * be told apart from a stored 0.
	 */
	public long getStartTime(String key) {

		long validTime = 0;
		if (key != null) {

			// Checked before assignment, because unboxing a null Long into a long throws
			// NullPointerException.
			Object lObj = mStartTime.get(key);
			if (lObj != null) {
				validTime = mStartTime.get(key);
			}
		}
		return validTime;
	}

	public void setSorketStartTime(String sessionId, long startSorketTime) {

		mStartSorketTime.put(sessionId, startSorketTime);
	}

	public long getSorketStartTime(String sessionId) {

		long validTime = 0;
		if (mStartSorketTime != null) {
			Object lObj = mStartSorketTime.get(sessionId);
			if (lObj != null) {
				validTime = mStartSorketTime.get(sessionId);
			}
		}
		return validTime;
	}

	public void setShowVideoTime(String sessionId, long showVideoTime) {

		mShowVideoDuration.put(sessionId, showVideoTime);
	}

	public long getShowVideoTime(String sessionId) {

		long showTime = 0;
		if (mShowVideoDuration != null) {

			Object lObj = mShowVideoDuration.get(sessionId);
			if (lObj != null) {
				showTime = mShowVideoDuration.get(sessionId);
			}
		}
		return showTime;
	}

	public void setCloseAppTime(String key, long closeAppTime) {

		mCloseMap.put(key, closeAppTime);
	}

	/**
	 * Returns 0 when the map is empty or has no entry for the key; the null check prevents an
	 * unboxing NullPointerException.
	 */
	public long getCloseAppTime(String key) {

		if (mCloseMap == null || mCloseMap.size() == 0) {

			return 0;
		} else {

			Long closeTime = mCloseMap.get(key);
			return closeTime == null ? 0 : closeTime;
		}
	}

	//退出原因
	public void setEndError(String error) {
		mEndError = error;

	}
	
    public void setVideoDecodeErr(String error) {
        
        mVideoDeodeErr = error;
    }

    public void setAudioDecodeErr(String error) {
        
        mAudioDeodeErr = error;
    }

	public void setTouchActionTime(long time) {
		mTouchActionTime = time;
	}

	/**
	 * Adds to the static total rather than replacing it.
	 */
	public void setTotalDelayTime(long time) {
		mTotalDelayTime += time;
	}

	public void resetDelayTime() {
		mTotalDelayTime = 0;
	}

	public long getTotalDelayTime() {
		return mTotalDelayTime;
	}

	public long getTouchActionTime() {
		return mTouchActionTime;
	}

	/**
	 * Adds or overwrites one entry in the shared log object; a JSONException from put is printed
	 * and the entry is dropped.
	 */
	public void addData(String key, Object object) {
		synchronized (mLogData) {
			try {
				mLogData.put(key, object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the identifying fields into the shared log object and returns that same object, not a
	 * copy. Later addData or getLogData calls change what the caller holds, and each call
	 * overwrites the previous session's values.
	 */
	public JSONObject getLogData(String sessionId) {

		if (mLogData != null) {

			synchronized (mLogData) {
				try {
					String key = getKey(sessionId);
					mLogData.put("client_id", mClientId);
					mLogData.put("session_id", sessionId);
					mLogData.put("package", key);
					mLogData.put("version", "1.0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mLogData;
	}

	/**
	 * Builds a new report for one session, or returns null when sessionId is null. The start time
	 * is found through the session's key; the other times are found by the session id directly.
	 */
	public JSONObject getEndStatus(String sessionId) {

		JSONObject object = new JSONObject();
		if (sessionId == null) {

			object = null;
		} else {

			try {
				String key = getKey(sessionId);
				long showTime = getShowVideoTime(sessionId);
				long startTime = getStartTime(key); 
				long startSorketTime =  getSorketStartTime(sessionId);
				object.put("client_id", mClientId);
				object.put("device_id", mDeviceId);
				object.put("start_time", startTime);
				object.put("end_time", getCloseAppTime(sessionId));
				//退出原因
				object.put("end_desc", mEndError);
				object.put("key", key);
				// Durations need all three timestamps to be non-zero; otherwise both fields hold
				// the string "-1" instead of a number. Example: start 1000, socket 1200 and show
				// 1800 give response_duration 200 and start_show 800.
				if (showTime != 0 && startTime != 0 && startSorketTime != 0) {
					object.put("start_show", showTime - startTime);
					object.put("response_duration", startSorketTime - startTime);
				}else{
					object.put("start_show", "-1");
					object.put("response_duration", "-1");
				}
				object.put("video_decode_err", mVideoDeodeErr);
                object.put("audio_decode_err", mAudioDeodeErr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

	/**
	 * Clears only the static exit and decode-error strings and mKey; the per-session maps and
	 * statistics are kept.
	 */
	public void resetEndStauts() {

		mEndError = "";
		mKey = "";
        // 解码错误也走这份数据
        mVideoDeodeErr = "";
        mAudioDeodeErr = "";
	}

	public void setDeviceDate(String deviceID) {

		mDeviceId = deviceID;
	}

	public void setClientId(String clientId) {
		this.mClientId = clientId;
	}

	public String getClientId() {
		return mClientId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}
	/**
	 * Stores the current stream's connection parameters; streamType is not reset by resetData.
	 */
	public void setData(String session_id, String streamer_addr, int stream_port, int session_status,int stream_type) {
		this.session_id = session_id;
		this.session_status = session_status;
		this.streamer_addr = streamer_addr;
		this.stream_port = stream_port;
		streamType = stream_type;
		Log.w("TCP", streamer_addr);
	}

	public void resetData() {
		this.session_id = null;
		this.streamer_addr = null;
		this.stream_port = 0;
		this.session_status = -1;
	}
	
	public int getStreamType(){
		return streamType;
	}

	public void setDeviceInfo(DeviceInfo info) {
		mDeviceInfo = info;
	}

	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	public String getTempIp() {

		return mTempIp;
	}

	public void setTempIp(String ip) {

		mTempIp = ip;
	}

	public long getTemIpValidTime() {
		return mValidTime;
	}

	public void setTempIpValidTime(long validtime) {
		mValidTime = validtime;
	}

	public void setSectionInfo(String mSection) {
		this.mSection = mSection;
	}

	public String getSectionInfo() {
		return mSection;
	}

	public void setAppkey(String mAppkey) {
		this.mAppkey = mAppkey;
	}

	public String getAppkey() {
		return mAppkey;
	}

	/**
	 * True only if setReply has marked this number; unmarked numbers read false, and any exception
	 * is swallowed, leaving false.
	 */
	public boolean getReply(int lastNum) {
		boolean flag = false;
		try {
			flag = replyMp.get(lastNum) != null ? replyMp.get(lastNum) : false;
		} catch (Exception e) {
		}
		return flag;
	}

	public void setReply(int lastNum) {
		replyMp.put(lastNum, true);
	}

	/**
	 * Same lookup as getReply, against the separate map filled by setReply2.
	 */
	public boolean getReply2(int lastNum) {
		boolean flag = false;
		try {
			flag = replyMp2.get(lastNum) != null
					? replyMp2.get(lastNum) : false;
		} catch (Exception e) {
		}
		return flag;
	}

	public void setReply2(int lastNum) {
		replyMp2.put(lastNum, true);
	}

}
