package garvalix.Telecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TelecontrolPlayDataTest {

	@Test
	public void messageTypeChoosesAudioVideoOrNothing() {
		byte[] config = {0x17, 0, 1, 2};
		TelecontrolPlayData audio = new TelecontrolPlayData(5, 0x08, new byte[] {9, 8, 7}, 2, 11L);
		assertTrue(audio.getMediaData() instanceof TelecontrolAudioMediaData);
		assertArrayEquals(new byte[] {9, 8}, audio.getMediaData().getData());
		assertEquals(5, audio.getMediaData().getTimestemp());
		assertEquals(11L, audio.getMediaData().getFTimeStemp());

		TelecontrolPlayData video = new TelecontrolPlayData(6, 0x09, config, config.length, 12L);
		assertEquals(0, ((TelecontrolVideoMediaData) video.getMediaData()).getType());
		assertNull(new TelecontrolPlayData(7, 0x12, config, config.length, 0).getMediaData());
	}

	@Test
	public void videoTypeComesFromTheFirstTwoBytes() {
		assertEquals(1, new TelecontrolVideoMediaData(new byte[] {0x17, 1, 0}, 0, 3, 0, 0).getType());
		assertEquals(2, new TelecontrolVideoMediaData(new byte[] {0x27, 1, 0}, 0, 3, 0, 0).getType());
		assertEquals(2, new TelecontrolVideoMediaData(new byte[] {0x17, 2, 0}, 0, 3, 0, 0).getType());
	}
}
