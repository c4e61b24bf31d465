/*
 * Decodes H.264 packets with an Android MediaCodec and renders them onto the surface of a
 * SurfacePlayer. onVideoData hands each packet to addVideoData on the caller's thread. When a
 * packet starts with bytes 23 and 0, addVideoData parses its parameter set to get the frame size,
 * and reinitMediaCodec swaps in a codec from mCodecList configured for that size. The packet is
 * then queued into the codec. A render thread started by start() drains the decoded output and
 * reports decode latency to DataCenter. mStart and mMediaCodec are shared by the caller and the
 * render thread, and stop() clears mStart before it stops the codec and returns it to the pool.
 */
package garvalix.Common;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import garvalix.SurfacePlayer;

import com.garretix.sdk.common.DataCenter;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Semaphore;

public class VideoPlayer {

	private long mCurTime = 0;
	private int fps = 0;
	private int tmpFps = 0;
	private long privTime = 0;
	private long curTime = 0;
	private int tmpFSize = 0;
	private int size = 0;
	private long maxSize = 0;
	/**
	 * Guards mListData, so getNextVideoData can remove the head of the queue atomically.
	 */
	private Object mListLock = new Object();
	private List<MediaData> mListData;
	private Timer mTimer = new Timer();
	private MediaCodec mMediaCodec = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private H264Utils.H264Info mH264Info;
	private SurfacePlayer mSurface = null;
	private boolean mSend = false;
	/**
	 * Pool of decoders. The constructor adds one AVC decoder, reinitMediaCodec takes index 0 as
	 * mMediaCodec, and stop() puts the stopped codec back.
	 */
	private ArrayList<MediaCodec> mCodecList = new ArrayList<MediaCodec>();
	final Semaphore semp_video = new Semaphore(0);
	private Thread[] spinnerThreads;
	/**
	 * Last presentation time handed to the codec, in microseconds, kept strictly increasing.
	 */
	private long lastTimestampUs;
	private long videoDataSize = 0;
	private long videoNum = 0;
	private ByteBuffer[] legacyInputBuffers;

	private Thread mThread = null;
	/**
	 * Volatile because the render thread reads it in its loop while start() and stop() write it
	 * from the caller's thread.
	 */
	private volatile boolean mStart = false;

	public interface VideoNotification {
		void onVideoSizeChanged(int w, int h);
	}

	/**
	 * If createDecoderByType throws, the pool stays empty, so the first reinitMediaCodec fails at
	 * remove(0) and mMediaCodec stays null. Every decode path then returns at its null check.
	 */
	public VideoPlayer(SurfacePlayer surface) {
		mSurface = surface;
		mSurface.getHolder().setKeepScreenOn(true);
				
		mSurface.buildLayer();

		mListData = new ArrayList<MediaData>();
		for (int i = 0; i < 1; i++) {
			try {
				mCodecList.add(MediaCodec.createDecoderByType("video/avc"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * mSend is cleared, so no size is reported until the next config packet has been parsed.
	 */
	public void start() {
		mSend = false;
		DataCenter.getInstance().resetDecodeLatency();
		DataCenter.getInstance().resetFrameInterval();
		mStart = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
				while (mStart) {
					// Any exception in an iteration is swallowed and the loop goes on until mStart
					// is cleared.
					try {
						// Until a config packet has produced a codec, the thread polls every 100
						// ms.
						if (mMediaCodec == null) {
							Thread.sleep(100);
						} else {
							// Waits up to 50 ms (50000 µs) for a decoded frame.
							int outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 50000);
							ByteBuffer[] bufferArray = mMediaCodec.getOutputBuffers();
							// Loop for getting most recent output
							// buffer
							if (outputIndex >= 0) {
								long ts = bufferInfo.presentationTimeUs;
								ByteBuffer buf = bufferArray[outputIndex];
								int savedIndex = outputIndex;
								// Drains every further ready buffer without waiting, and each
								// newer one replaces the saved one. Older buffers are released
								// unrendered, so only the newest is shown. For example, if buffers
								// 2, 5 and 7 are ready, 2 and 5 are dropped and 7 is rendered.
								while (true) {
									outputIndex = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
									if (outputIndex < 0) {
										int currentIndex = savedIndex;
										// addVideoData stamps presentationTimeUs from
										// System.nanoTime()/1000, so this is the time in ms from
										// queueing to render. For example, a frame queued at
										// 5,000,000 µs and rendered when the clock reads 5,040 ms
										// gives 40.
										long totalLatency = System.nanoTime() / 1000000 - ts / 1000;
										DataCenter.getInstance().setDecodeLatency(totalLatency);
										
										mMediaCodec.releaseOutputBuffer(currentIndex, true);
										break;
									}
									mMediaCodec.releaseOutputBuffer(savedIndex, false);
									savedIndex = outputIndex;
									ts = bufferInfo.presentationTimeUs;
									buf = bufferArray[outputIndex];
								}
							} else
								switch (outputIndex) {
								case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
									MediaFormat format = mMediaCodec.getOutputFormat();
									break;
								case MediaCodec.INFO_TRY_AGAIN_LATER:
									break;
								default:
									break;
								}
						}
					} catch (Exception ex) {

					}
				}
			}
		});

		mThread.setName("Video - Renderer (MediaCodec)");
		mThread.setPriority(Thread.NORM_PRIORITY + 2);
		mThread.start();
	}

	/**
	 * Checks the render thread up to ten times, with H264Utils.sleep(20) between checks, then
	 * drops the reference whether or not the thread has ended.
	 */
	public void stop() {
		mStart = false;
		if (mThread != null) {
			for (int i = 0; i < 10; i++) {
				if (mThread.isAlive()) {
					H264Utils.sleep(20);
				} else {
					break;
				}
			}

			mThread = null;
		}

		// The stopped codec goes back into mCodecList for the next config packet after start();
		// uninitMediaCodec releases it.
		if (mMediaCodec != null) {
			mMediaCodec.stop();
			mCodecList.add(mMediaCodec);
		}
		mMediaCodec = null;
	}

	/**
	 * Skips the first four bytes of byBuf, parses the rest as a sequence parameter set into
	 * mH264Info, and sets mSend so the next packet starting with 23 and 1 reports the new size.
	 * Input shorter than four bytes throws NegativeArraySizeException.
	 */
	void ParseSpspps(byte[] byBuf) {
		byte[] byUseBuf = new byte[byBuf.length - 4];
		System.arraycopy(byBuf, 4, byUseBuf, 0, byUseBuf.length);
		H264Utils.H264Info info = H264Utils.h264_decode_seq_parameter_set(byUseBuf);
		mH264Info = info;
		mSend = true;
	}

	/**
	 * Decodes one packet taken from mListData. It handles config packets as addVideoData does,
	 * blocks until an input buffer is free, and then starts a new thread that drains the output
	 * through releaseOutput. That thread starts even when the queue was empty.
	 */
	private void doDecodeFrame() {
		if (!mStart) {
			return;
		}
		MediaData data = getNextVideoData();
		try {
			if (data != null) {
				byte[] byBuf = data.getData();
				mCurTime = System.currentTimeMillis();
				long fTimeStemp = data.getFTimeStemp();
				long presentationTimeUs = System.nanoTime() / 1000;
				// If the clock returns the same microsecond twice, the timestamp is bumped by 1 so
				// it still increases.
				if (presentationTimeUs <= lastTimestampUs)
					presentationTimeUs = lastTimestampUs + 1;
				lastTimestampUs = presentationTimeUs;
				// A config packet rebuilds the codec first, so its bytes are queued into a codec
				// already configured for the new size.
				if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
					byte[] byOutput = H264Utils.makeConfig(byBuf);
					ParseSpspps(byOutput);
					mWidth = mH264Info.width;
					mHeight = mH264Info.height;
					reinitMediaCodec();
				}
				if (mMediaCodec == null)
					return;
				ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
				int inputIndex = mMediaCodec.dequeueInputBuffer(-1);
				if (inputIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputIndex];
					inputBuffer.clear();
					if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
						byte[] byOutput = H264Utils.makeConfig(byBuf);
						inputBuffer.put(byOutput);
						if (mStart)
							mMediaCodec.queueInputBuffer(inputIndex, 0, byOutput.length, presentationTimeUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					} else {
						if ((byBuf[0] == 23) && (byBuf[1] == 1)) {
							if (mSend) {
								mSurface.onVideoSizeChanged(mH264Info.width, mH264Info.height);
								mSend = false;
							}
						}
						byte[] byOutput = H264Utils.makePackage(byBuf);
						// When makePackage returns null, the four bytes 0, 0, 0, 1 are queued so
						// the dequeued input buffer is still handed back to the codec.
						if (byOutput == null)
							byOutput = new byte[] { 0, 0, 0, 1 };
						inputBuffer.put(byOutput);
						if (mStart)
							mMediaCodec.queueInputBuffer(inputIndex, 0, byOutput.length, presentationTimeUs, MediaCodec.BUFFER_FLAG_KEY_FRAME);
					}

					
				}
			}
			Thread t = new Thread(new Runnable() {
				public void run() {
					releaseOutput();
				}
			});
			t.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			DataCenter.getInstance().setVideoDecodeErr(ex.toString());
		}
	}

	/**
	 * Renders every ready output buffer without waiting. After each one it records the ms since
	 * mCurTime, the moment the last packet was taken.
	 */
	private void releaseOutput() {
		try {
			if (mMediaCodec == null || !mStart) {
				return;
			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
			long presentationTimeUs = info.presentationTimeUs;
			while (outputIndex >= 0) {

				mMediaCodec.releaseOutputBuffer(outputIndex, true);

				outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
				long renderTime = System.currentTimeMillis();
				// For example, mCurTime 1000 and renderTime 1030 give a dTime of 30.
				long dTime = renderTime - mCurTime;

				DataCenter.getInstance().setDecodeDelayTime(dTime);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DataCenter.getInstance().setVideoDecodeErr(ex.toString());
		}
	}

	/**
	 * Like doDecodeFrame, but it waits at most 10 ms for an input buffer, queues with timestamp 0,
	 * and drains the output inline on the calling thread.
	 */
	private void doDecode() {
		if (!mStart) {
			return;
		}
		MediaData data = getNextVideoData();
		try {
			if (data != null) {
				byte[] byBuf = data.getData();
				mCurTime = System.currentTimeMillis();
				if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
					byte[] byOutput = H264Utils.makeConfig(byBuf);
					ParseSpspps(byOutput);
					mWidth = mH264Info.width;
					mHeight = mH264Info.height;
					reinitMediaCodec();
				}
				if (mMediaCodec == null)
					return;
				ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
				int inputIndex = mMediaCodec.dequeueInputBuffer(10000);
				if (inputIndex >= 0) {
					ByteBuffer inputBuffer = legacyInputBuffers[inputIndex];
					inputBuffer.clear();
					if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
						byte[] byOutput = H264Utils.makeConfig(byBuf);
						inputBuffer.put(byOutput);
						if (mStart)
							mMediaCodec.queueInputBuffer(inputIndex, 0, byOutput.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					} else {
						if ((byBuf[0] == 23) && (byBuf[1] == 1)) {
							if (mSend) {
								mSurface.onVideoSizeChanged(mH264Info.width, mH264Info.height);
								mSend = false;
							}
						}
						byte[] byOutput = H264Utils.makePackage(byBuf);
						if (byOutput == null)
							byOutput = new byte[] { 0, 0, 0, 1 };
						inputBuffer.put(byOutput);
						if (mStart)
							mMediaCodec.queueInputBuffer(inputIndex, 0, byOutput.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
					}
				}
			}
			if (mMediaCodec == null || !mStart) {
				return;
			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			int outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
			while (outputIndex >= 0) {

				mMediaCodec.releaseOutputBuffer(outputIndex, true);

				outputIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
				long renderTime = System.currentTimeMillis();
				long dTime = renderTime - mCurTime;

				DataCenter.getInstance().setDecodeDelayTime(dTime);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DataCenter.getInstance().setVideoDecodeErr(ex.toString());
		}
	}

	/**
	 * Removes from the head, so packets come out in insertion order. Returns null when the queue
	 * is empty.
	 */
	private MediaData getNextVideoData() {
		synchronized (mListLock) {
			if (mListData.size() > 0) {
				return mListData.remove(0);
			}
		}
		return null;
	}

	/**
	 * Computes a monotonic presentation time and reports the interval between frames. It rebuilds
	 * the codec on a config packet, then blocks for an input buffer and queues the converted
	 * packet.
	 */
	private void addVideoData(MediaData data) {
		try {
			long t1 = System.nanoTime() / 1000;
			if (data != null) {
				byte[] byBuf = data.getData();
				mCurTime = System.currentTimeMillis();
				long fTimeStemp = data.getFTimeStemp();
				long presentationTimeUs = System.nanoTime() / 1000;
				if (presentationTimeUs <= lastTimestampUs)
					presentationTimeUs = lastTimestampUs + 1;
				// The interval is in ms since the previous packet. For example, a previous
				// 2,000,000 µs and a current 2,033,000 µs give 33. On the first packet
				// lastTimestampUs is 0, so the interval is the whole clock value divided by 1000.
				long FrameInterval = (presentationTimeUs - lastTimestampUs) / 1000;
				DataCenter.getInstance().setFrameInterval(FrameInterval);
				
				lastTimestampUs = presentationTimeUs;
				if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
					byte[] byOutput = H264Utils.makeConfig(byBuf);
					ParseSpspps(byOutput);
					mWidth = mH264Info.width;
					mHeight = mH264Info.height;
					reinitMediaCodec();
				}
				if (mMediaCodec == null) {
					return;
				}
				ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
				int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);

				if (inputBufferIndex >= 0) {
					ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
					inputBuffer.clear();
					if ((byBuf[0] == 23) && (byBuf[1] == 0)) {
						byte[] byOutput = H264Utils.makeConfig(byBuf);
						inputBuffer.put(byOutput);
						// Low five bits of the byte after the four-byte prefix give the H.264 NAL
						// unit type. Only type 1 adds to videoDataSize and videoNum.
						int type = byOutput[4] & 0x1f;
						// The counters reset once videoNum passes 100, so together they cover at
						// most 101 packets.
						if (videoNum > 100) {
							videoDataSize = 0;
							videoNum = 0;
						}
						if (type == 1) {
							videoDataSize += byOutput.length;
							videoNum++;
						}
						if (mStart)
							mMediaCodec.queueInputBuffer(inputBufferIndex, 0, byOutput.length, presentationTimeUs, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					} else {
						if ((byBuf[0] == 23) && (byBuf[1] == 1)) {
							if (mSend) {
								mSurface.onVideoSizeChanged(mH264Info.width, mH264Info.height);
								mSend = false;
							}
						}
						byte[] byOutput = H264Utils.makePackage(byBuf);
						if (byOutput == null)
							byOutput = new byte[] { 0, 0, 0, 1 };
						inputBuffer.put(byOutput);
						// The four-byte fallback holds no NAL header, so it counts as no type.
						int type = byOutput.length > 4 ? byOutput[4] & 0x1f : 0;
						if (videoNum > 100) {
							videoDataSize = 0;
							videoNum = 0;
						}
						if (type == 1) {
							videoDataSize += byOutput.length;
							videoNum++;
						}
						if (mStart)
							mMediaCodec.queueInputBuffer(inputBufferIndex, 0, byOutput.length, presentationTimeUs, 0);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			DataCenter.getInstance().setVideoDecodeErr(ex.toString());
		}
	}

	/**
	 * In DEBUG mode, counts packets and bytes over windows of about one second. At each rollover
	 * it copies the counts to fps and size and raises maxSize. For example, 30 packets in a window
	 * give fps 30. Decoding then runs synchronously on the caller's thread.
	 */
	public void onVideoData(MediaData data) {
		if (SurfacePlayer.DEBUG) {
			// The first call only opens the window, and that packet is still counted.
			if (curTime == 0) {
				curTime = System.currentTimeMillis();
				maxSize = 0;
			} else if (System.currentTimeMillis() - curTime >= 1000) {
				fps = tmpFps;
				size = tmpFSize;
				curTime = System.currentTimeMillis();
				tmpFps = 0;
				tmpFSize = 0;
				if (maxSize < size) {
					maxSize = size;
				}
			}
			tmpFps++;
			tmpFSize += data.getData().length;
		}

		if (privTime != 0) {
		}

		long t1 = System.nanoTime() / 1000;
		addVideoData(data);
		privTime = System.currentTimeMillis();
	}

	/**
	 * A window only rolls over when a packet arrives, so after 3 s without one this returns 0. It
	 * also returns 0 when DEBUG is off, because curTime then stays 0.
	 */
	public int getDebugFps() {
		if (System.currentTimeMillis() - curTime >= 3000)
			return 0;
		return fps;
	}

	public boolean initMediaCodec() {
		try {

			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Stops and releases the active codec, then releases one pooled codec, and ends the timer.
	 */
	public void uninitMediaCodec() {
		mTimer.cancel();
		try {
			if (mMediaCodec != null) {
				mMediaCodec.stop();
				mMediaCodec.release();
				mMediaCodec = null;
			}

			// After stop() has pooled the active codec, mMediaCodec is null, and that pooled codec
			// is the one released here.
			if (mCodecList.size() > 0) {
				MediaCodec pooledCodec = mCodecList.remove(0);
				pooledCodec.release();
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Stops the current codec and returns it to the pool, then takes the head of the pool and
	 * configures it for mWidth by mHeight on the surface. It logs how many ms stop and start took.
	 * Exceptions are printed and otherwise ignored.
	 */
	private void reinitMediaCodec() {
		try {
			if (mMediaCodec != null) {
				long t1 = System.currentTimeMillis();
				mMediaCodec.stop();
				long t2 = System.currentTimeMillis();
				Log.w("VideoPlayer_end", "" + (t2 - t1));
				mCodecList.add(mMediaCodec);
			}
			// With a single codec in the pool, this takes back the one just stopped, so a size
			// change reuses the same decoder.
			mMediaCodec = mCodecList.remove(0);
			MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mWidth, mHeight);

			mMediaCodec.configure(mediaFormat, mSurface.getHolder().getSurface(), null, 0);
			long t1 = System.currentTimeMillis();
			mMediaCodec.start();
			long t2 = System.currentTimeMillis();
			Log.w("VideoPlayer_start", "" + (t2 - t1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Width and height come from the last parsed config packet and are 0 before any has arrived.
	 */
	public int getVideoWidth() {
		return mWidth;
	}

	public int getVideoHeight() {
		return mHeight;
	}

}
