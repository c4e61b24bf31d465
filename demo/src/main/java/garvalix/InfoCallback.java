package garvalix;

/**
 * Receives the figures of the current stream (QCInterface.getNetInfo).
 */
public interface InfoCallback {
	void onStartAppResult(String host, int port, String netType, String resolution, int frames, long delay,
			float bitrate, String packetLoss, float rtt, String netSpeed);
}
