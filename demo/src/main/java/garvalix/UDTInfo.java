package garvalix;

/**
 * Figures of one UDTAgent connection: round trip in ms.
 */
public class UDTInfo {
	public long rtt;
}
