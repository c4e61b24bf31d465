/*
 * Classifies a video frame from its first two bytes: 0x17 0x00 gives 0, 0x17 0x01 gives 1 and
 * anything else gives 2, always read from index 0 whatever the offset.
 */
package garvalix.Telecontrol;

import garvalix.Common.MediaData;

public class TelecontrolVideoMediaData extends MediaData{

	private int mType;//0:sps pps  1:帧 2:raw
	
	public TelecontrolVideoMediaData(byte[] buffer, int offset, int len, int timestemp, long fTime) {
		super(buffer, offset, len, timestemp, fTime);
		if (buffer[0] == 0x17 && buffer[1] == 0) {
			mType = 0;
		}else if (buffer[0] == 0x17 && buffer[1] == 1) {
			mType = 1;
		}else {
			mType = 2;
		}
	}
	
	public int getType(){
		return mType;
	}

}
