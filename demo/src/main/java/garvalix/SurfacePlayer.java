package garvalix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceView;

import garvalix.Common.MediaData;
import garvalix.Common.VideoPlayer;

/**
 * The view that shows the cloud app's video: video packets go to a VideoPlayer that decodes onto this
 * surface while the view is attached (the stream starts then); size changes and touches go to the CallbackEvent.
 */
@SuppressLint("ViewConstructor")
public class SurfacePlayer extends SurfaceView {

	public static boolean DEBUG = false;

	public enum PlayMode {
		Play, SpeedTest
	}

	private final CallbackEvent mCallback;
	private volatile VideoPlayer mPlayer;
	private Runnable mReady;

	public SurfacePlayer(Context context, CallbackEvent callback) {
		super(context);
		mCallback = callback;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// VideoPlayer builds the view's layer, which needs a window.
		VideoPlayer player = new VideoPlayer(this);
		player.start();
		mPlayer = player;
		if (mReady != null) {
			mReady.run();
			mReady = null;
		}
	}

	/**
	 * Runs r once the player can take video (now, or when the view is attached).
	 */
	public void whenReady(Runnable r) {
		if (mPlayer != null) {
			r.run();
		} else {
			mReady = r;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		VideoPlayer player = mPlayer;
		mPlayer = null;
		if (player != null) {
			player.stop();
			player.uninitMediaCodec();
		}
		super.onDetachedFromWindow();
	}

	public void onVideoData(MediaData data) {
		VideoPlayer player = mPlayer;
		if (player != null) {
			player.onVideoData(data);
		}
	}

	public void onVideoSizeChanged(int w, int h) {
		mCallback.onVideoSizeChanged(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mCallback.onVideoTouchEvent(event);
		return true;
	}
}
