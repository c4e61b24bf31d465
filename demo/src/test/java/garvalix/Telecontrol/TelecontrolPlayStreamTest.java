package garvalix.Telecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import garvalix.CallbackEvent;
import garvalix.Common.H264Utils;
import garvalix.Common.MediaData;
import garvalix.PlayStream;
import garvalix.SurfacePlayer;
import garvalix.TestKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class TelecontrolPlayStreamTest {

	@Test
	public void packetsBecomeTypedMediaDataAndTheSpsGivesTheVideoSize() {
		final List<String> sizes = new CopyOnWriteArrayList<>();
		CallbackEvent cb = (CallbackEvent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CallbackEvent.class },
				(proxy, m, args) -> {
					if (m.getName().equals("onVideoSizeChanged")) {
						sizes.add(args[0] + "x" + args[1]);
					}
					return null;
				});
		Activity activity = Robolectric.setupActivity(Activity.class);
		final SurfacePlayer player = new SurfacePlayer(activity, cb);
		activity.setContentView(player);
		final List<MediaData> audio = new CopyOnWriteArrayList<>();
		final List<MediaData> video = new CopyOnWriteArrayList<>();
		TelecontrolPlayStream stream = new TelecontrolPlayStream(new PlayStream.IPlayStreamEvent() {
			public void onConnectionFiled(int type) {
			}

			public void onConnectionSuccess(String msg) {
			}

			public void onAudioData(MediaData data) {
				audio.add(data);
			}

			public void onVideoData(MediaData data) {
				video.add(data);
				player.onVideoData(data);
			}
		}, 1);

		// 1920x1080 high profile: 1088 lines coded, 8 cropped
		byte[] config = TestKit.config(TestKit.hex("67640028acb403c0113f2a"));
		stream.onRecvData(0, 0x08, new byte[] { (byte) 0xaf, 0, 0x12, 0x10 }, 4, 0);
		stream.onRecvData(0, 0x09, config, config.length, 0);
		stream.onRecvData(0, 0x12, config, config.length, 0);
		stream.onRecvData(40, 0x09, TestKit.KEY_FRAME, TestKit.KEY_FRAME.length, 0);
		assertEquals(0, ((TelecontrolAudioMediaData) audio.get(0)).getType());
		assertEquals(2, video.size());
		assertEquals(0, ((TelecontrolVideoMediaData) video.get(0)).getType());
		assertEquals(1, ((TelecontrolVideoMediaData) video.get(1)).getType());
		assertEquals("[1920x1080]", sizes.toString());

		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x10 }, H264Utils.makePackage(TestKit.KEY_FRAME));
		byte[] annexB = H264Utils.makeConfig(config);
		assertEquals(4 + 11 + 4 + 4, annexB.length);
		assertTrue(annexB[3] == 1 && annexB[4] == 0x67 && annexB[18] == 1 && annexB[19] == 0x68);
	}
}
