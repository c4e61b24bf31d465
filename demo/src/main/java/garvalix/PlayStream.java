/*
 * Abstract source of one stream server's media: a subclass's play opens the connection, then
 * reports the connection's outcome and each audio and video packet through IPlayStreamEvent until
 * stop.
 */
package garvalix;

import android.content.Context;

import garvalix.Common.MediaData;

/**
 * A stream of media packets from the game's stream server.
 */
public abstract class PlayStream {

	public interface IPlayStreamEvent {
		void onConnectionFiled(int type);

		void onConnectionSuccess(String msg);

		void onAudioData(MediaData data);

		void onVideoData(MediaData data);
	}

	public abstract boolean play(String host, int port, int type, String name, Context context, SurfacePlayer.PlayMode mode);

	public abstract void stop();

	public abstract void setDelay(int delay);
}
