/*
 * Classifies an audio frame from its leading bytes: 0xAF 0x00 gives 0, or -1 when the next two
 * bytes are both 0xFF, and anything else gives 1.
 */
package garvalix.Telecontrol;

import garvalix.Common.MediaData;

public class TelecontrolAudioMediaData extends MediaData{
	private int mType;	//0aac  1:apcm -1空数据

	public TelecontrolAudioMediaData(byte[] buffer, int offset, int len, int timestemp, long fTime) {
		super(buffer, offset, len, timestemp, fTime);
		if (buffer[0] == (byte) 0xaf && buffer[1] == 0x00) {
			if (buffer[2] == -1 && buffer[3]==-1) {
				mType = -1;
			}else {
				mType = 0;
			}
			
		}else {
			mType = 1;
		}
	}
	
	public int getType(){
		return mType;
	}
}
