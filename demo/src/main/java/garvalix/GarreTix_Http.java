package garvalix;

/**
 * Figures of the running speed test: the round trip and the bytes received over its stream connection
 * since the last reset.
 */
public class GarreTix_Http {
	private static GarreTix_Http instance;

	UDTAgent agent;

	public static synchronized GarreTix_Http getInstance() {
		if (instance == null) {
			instance = new GarreTix_Http();
		}
		return instance;
	}

	public long getRttForTestSpeed() {
		UDTAgent a = agent;
		return a == null ? 0 : a.getRtt();
	}

	public int getRateForTestSpeed() {
		UDTAgent a = agent;
		return a == null ? 0 : a.setClearUDTFlage(0);
	}

	public void reSetUDTFlagForTestSpeed() {
		UDTAgent a = agent;
		if (a != null) {
			a.setClearUDTFlage(1);
		}
	}
}
