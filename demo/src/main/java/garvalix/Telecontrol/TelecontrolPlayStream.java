/*
 * Receives audio and video packets from a UDTAgent connection and hands them to an
 * IPlayStreamEvent listener on a separate loop thread. onRecvData, called by the agent, queues
 * each packet in an audio or video list under mLock and releases one semaphore permit. LoopPackage
 * waits for a permit, then passes at most one audio frame and one video frame to the listener.
 * Audio waits until its timestamp falls due relative to mBeginTime, while video goes out at once.
 * stop sets mStop and releases a permit so that the loop can exit.
 */
package garvalix.Telecontrol;

import android.content.Context;
import android.util.Log;

import garvalix.Common.H264Utils;
import garvalix.IUDTAgentEvent;
import garvalix.PlayStream;
import garvalix.SurfacePlayer;
import garvalix.UDTAgent;
import garvalix.UDTInfo;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class TelecontrolPlayStream extends PlayStream implements IUDTAgentEvent{

	private UDTAgent mConnection = null;
	private IPlayStreamEvent mEvent = null;
	private int mVerCode = 0;
	/**
	 * Volatile, so the loop thread sees the write made by stop without taking mLock.
	 */
	private volatile Boolean mStop = false;
	private Thread mThread = null;

	private ArrayList<TelecontrolPlayData> mListVideoData = null;
	private ArrayList<TelecontrolPlayData> mListAudioData = null;
	/**
	 * Holds -1 until the first packet arrives, then the smallest (arrival time minus timestamp)
	 * seen so far, which serves as the wall-clock origin of stream timestamps.
	 */
	private long mBeginTime = -1;
	/**
	 * Audio hold in ms measured against a baseline of 50; a value below 50 releases audio early
	 * and a value above it holds audio back.
	 */
	private int mDelay = 50;
	
	private long mAvgBeginTime = 0;
	private long mAvgBeginCount = 0;

	private Object mLock = new Object();
	public TelecontrolPlayStream(IPlayStreamEvent event, int verCode){
		mEvent = event;
		mVerCode = verCode;
		mListVideoData = new ArrayList<TelecontrolPlayData>();
		mListAudioData = new ArrayList<TelecontrolPlayData>();
	}
	
	@Override
	public boolean play(String host, int port, int type, String name, Context context, SurfacePlayer.PlayMode mode) {
		// Only one connection per instance: calling play again before stop returns false and
		// leaves the running connection alone.
		if (mConnection != null) {
			Log.v("QC", "mConnection != null return");
			return false;
		}
		mConnection = new UDTAgent();
		Log.v("QC", "mConnection Start host="+host + "port=" + port + "name=" + name);
		int ret = mConnection.Start(this, host, port, type, name, mVerCode, context, mode);
		// State is reset and the delivery loop started only when Start returns 0, so a failed
		// attempt leaves mStop and mBeginTime untouched.
		if (ret == 0) {
			mStop = false;
			mBeginTime = -1;
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					LoopPackage();
				}
			});
			mThread.start();
			return true;
		}else{
			return false;
		}
	}

	public double getRtt(){
		return (mConnection != null) ? mConnection.getRtt() : 0;
	}
	
	public int setUDFlag(int f){
		return (mConnection != null) ? mConnection.setClearUDTFlage(f) : -1;
	}
	
	public int getKa(){
		return (mConnection != null) ? mConnection.getKa() : 0;
	}
	
	public UDTInfo getUDTInfo(){
		return (mConnection == null) ? null : mConnection.getUDTInfo();
	}
	
	@Override
	public void stop(){
		mStop = true;
		// wakes the loop so that it sees mStop
		semp_video.release();
		if (mConnection != null)
			mConnection.Stop();
		mConnection = null;
	}

	@Override
	public void onConnectionFiled(int type) {
		mEvent.onConnectionFiled(type);
	}

	@Override
	public void onConnectionOK(String msg) {
		mEvent.onConnectionSuccess(msg);
	}
	
	@Override
	public void onRecvData(int timestemp, int messagetype, byte[] bys, int size, long fTime){
		// Example: timestamp 2000 arriving at wall time 10500 gives bt 8500; a later packet that
		// arrives with less delay has a smaller bt, which lowers mBeginTime.
		long bt = System.currentTimeMillis() - timestemp;
		if (mBeginTime > bt || mBeginTime == -1) {
			mBeginTime = bt;
		}
		long ts = System.currentTimeMillis();
		
		// Frames are queued under the lock, and each packet releases one permit for a LoopPackage
		// pass, which hands them to mEvent.
		synchronized (mLock) {
			if (messagetype == 0x08) {
				TelecontrolPlayData data = new TelecontrolPlayData(timestemp, messagetype, bys, size,fTime);
	            mListAudioData.add(data);
			}else if (messagetype == 0x09) {
				TelecontrolPlayData data = new TelecontrolPlayData(timestemp, messagetype, bys, size,fTime);
	            mListVideoData.add(data);
			}
			semp_video.release();
		}
	}
	
	private void audioData(long curTime){
		TelecontrolPlayData pd = null;
		synchronized (mLock) {
			if (mListAudioData.size() > 0) {
				pd = mListAudioData.get(0);
			}
		}
		if (pd != null) {
			TelecontrolAudioMediaData md = (TelecontrolAudioMediaData)pd.getMediaData();
			// Example: with mBeginTime 8500 and curTime 10600, offset is 2100, so a frame stamped
			// 2000 is due at mDelay 50 but is held at mDelay 200 (2150 > 2100).
			long offset = curTime - mBeginTime;
			// Audio is due once elapsed time reaches timestamp + mDelay - 50; with the default
			// mDelay of 50 that is its own timestamp. Type -1 frames are dropped unsent.
			if (offset >= (md.getTimestemp()+ mDelay  - 50)) {
				if (md.getType() != -1)
					mEvent.onAudioData(md);
				synchronized (mLock) {
					mListAudioData.remove(0);
				}
			}
		}
		
	}
	private void videoData(long curTime){
		long l = curTime - mBeginTime;
		TelecontrolPlayData pd = null;
		synchronized (mLock) {
			if (mListVideoData.size() > 0) {
				pd = mListVideoData.get(0);
			}
		}
		if (pd != null) {
			// Video ignores timing; any exception from the listener is swallowed, so the frame is
			// still removed and the loop keeps running.
			try {
				mEvent.onVideoData(pd.getMediaData());
			}catch (Exception e) {
			}
			synchronized (mLock) {
				mListVideoData.remove(0);
			}
		}
	}

	public long getOffset() {
		if (mBeginTime != -1)
			return (System.currentTimeMillis() - mBeginTime);
		return -100100;
	}
	/**
	 * Starts with no permits; onRecvData adds one per packet, and stop adds one to wake the loop.
	 */
	final Semaphore semp_video = new Semaphore(0);
	private void LoopPackage(){
		while (!mStop) {
			try {
				semp_video.acquire();
				long curT = System.currentTimeMillis();
				audioData(curT);
				videoData(curT);
				// Each pass lasts at least 10 ms (3 ms of work means a 7 ms sleep), so there are
				// at most about 100 passes a second and frames queue up when packets arrive
				// faster.
				long slp = (System.currentTimeMillis()-curT);
				if (10-slp > 0)
					H264Utils.sleep(10-slp);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void setDelay(int delay) {
		mDelay = delay;
	}

	public int getDelay() {
		return mDelay;
	}
}
