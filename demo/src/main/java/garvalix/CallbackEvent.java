package garvalix;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * What QCInterface reports about one cloud app: request results, the stream's state and the views it
 * puts into the activity.
 */
public interface CallbackEvent {
	void onStartAppResult(QCIErr err, String desc);

	void onAttachResult(QCIErr err, String desc);

	void onDetachResult(QCIErr err, String desc);

	void onCloseResult(QCIErr err, String desc);

	void onDisconnect(QCIErr err);

	void onCrash();

	void onRunningStatus(String msg);

	void sendClientMsg(Object msg);

	void onVideoSizeChanged(int w, int h);

	void onVideoTouchEvent(MotionEvent event);

	void onQIKeyClick(View view);

	void loading(RelativeLayout parent);

	void getView(View view);

	void getVideoDelay(long delay);

	void getAudioDelay(long delay);
}
