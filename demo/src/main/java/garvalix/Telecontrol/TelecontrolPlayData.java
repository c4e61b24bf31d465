/*
 * Wraps one received packet with its timestamp and capture time, building audio media data for
 * message type 0x08 and video media data for 0x09.
 */
package garvalix.Telecontrol;

import garvalix.Common.MediaData;

public class TelecontrolPlayData {

	private int mTimestemp;
	private MediaData mData;
	private long mFTime = 0;
	
	public TelecontrolPlayData(int timestemp, int messagetype, byte[] bys, int size, long fTime) {
		mTimestemp = timestemp;
		mFTime = fTime;
		// Any other message type leaves mData null, so getMediaData callers must expect null.
		if (messagetype == 0x08) {
			mData = new TelecontrolAudioMediaData(bys, 0, size, timestemp, fTime);
		}else if (messagetype == 0x09) {
			mData = new TelecontrolVideoMediaData(bys, 0, size, timestemp, fTime);
		}
	}
	
	public int getTimestemp(){
		return mTimestemp;
	}
	
	public MediaData getMediaData(){
		return mData;
	}
	
	public long getFTime(){
		return mFTime;
	}
}
