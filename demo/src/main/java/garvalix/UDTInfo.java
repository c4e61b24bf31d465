package garvalix;

/**
 * Figures of one UDTAgent connection: round trip in ms and bytes received since the last clear.
 */
public class UDTInfo {
	public long rtt;
	public int bytes;
}
