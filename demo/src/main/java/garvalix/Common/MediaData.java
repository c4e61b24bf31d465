/*
 * Holds its own copy of one slice of a caller's byte buffer, together with an int timestamp and a
 * long timestamp, and returns them through getters.
 */
package garvalix.Common;

public class MediaData {

	private int mTimestemp = 0;
	private byte[] mBuffer = null;
	private long mFTimeStemp = 0;

	public MediaData(byte[] buffer, int nOffset, int len, int nTimestemp, long fTimeStemp) {
		mTimestemp = nTimestemp;
		mBuffer = new byte[len];
		mFTimeStemp = fTimeStemp;
		System.arraycopy(buffer, nOffset, mBuffer, 0, len);
	}

	public byte[] getData() {
		return mBuffer;
	}

	public int getTimestemp() {
		return mTimestemp;
	}

	public long getFTimeStemp() {
		return mFTimeStemp;
	}
}
