/*
 * Plays a TelecontrolPlayStream from the loopback stream server, pushes packets into it through
 * onRecvData and checks the typed audio and video MediaData it hands on and the video size the
 * SurfacePlayer reports. Frames arrive on other threads and through the main looper, so results
 * gather in copy-on-write lists that the tests poll. A third test drives VideoPlayer's decoder
 * through stop and start.
 */
package garvalix.Telecontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import garvalix.CallbackEvent;
import garvalix.Common.H264Utils;
import garvalix.Common.MediaData;
import garvalix.Common.VideoPlayer;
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
	private final List<String> sizes = new CopyOnWriteArrayList<>();
	private final List<MediaData> audio = new CopyOnWriteArrayList<>();
	private final List<MediaData> video = new CopyOnWriteArrayList<>();

	/** An attached SurfacePlayer whose size changes land in sizes. */
	private SurfacePlayer player() {
		// The proxy records only onVideoSizeChanged, as width x height, and returns null for any
		// other callback.
		CallbackEvent cb = (CallbackEvent) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CallbackEvent.class },
				(proxy, m, args) -> {
					if (m.getName().equals("onVideoSizeChanged")) {
						sizes.add(args[0] + "x" + args[1]);
					}
					return null;
				});
		Activity activity = Robolectric.setupActivity(Activity.class);
		SurfacePlayer player = new SurfacePlayer(activity, cb);
		activity.setContentView(player);
		return player;
	}

	/** A stream playing from a stream server, its frames going to audio, video and the player. */
	private TelecontrolPlayStream playing(final SurfacePlayer player) throws Exception {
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
				// Video also goes to the player, so it decodes and reports sizes.
				player.onVideoData(data);
			}
		}, 1);
		TestKit.StreamServer server = new TestKit.StreamServer();
		assertTrue(stream.play("127.0.0.1", server.socket.getLocalPort(), 0, "s1", player.getContext(), SurfacePlayer.PlayMode.Play));
		// The server's first event must be the Play hello naming session s1.
		assertEquals("hello Play s1", server.next());
		return stream;
	}

	private static MediaData frame(byte[] packet) {
		return new TelecontrolVideoMediaData(packet, 0, packet.length, 0, 0);
	}

	@Test
	public void packetsBecomeTypedMediaDataAndTheSpsGivesTheVideoSize() throws Exception {
		TelecontrolPlayStream stream = playing(player());

		// 1920x1080 high profile: 1088 lines coded, 8 cropped
		byte[] config = TestKit.config(TestKit.hex("67640028acb403c0113f2a"));
		// Type 0x08 comes out as audio and 0x09 as video; the test expects the 0x12 packet, though
		// it carries the same config, to add nothing to video.
		stream.onRecvData(0, 0x08, new byte[] { (byte) 0xaf, 0, 0x12, 0x10 }, 4, 0);
		stream.onRecvData(0, 0x09, config, config.length, 0);
		stream.onRecvData(0, 0x12, config, config.length, 0);
		stream.onRecvData(40, 0x09, TestKit.KEY_FRAME, TestKit.KEY_FRAME.length, 0);
		TestKit.until("frames", () -> audio.size() == 1 && sizes.size() == 1);
		assertEquals(0, ((TelecontrolAudioMediaData) audio.get(0)).getType());
		assertEquals(2, video.size());
		// The config packet becomes type 0 and the key frame type 1.
		assertEquals(0, ((TelecontrolVideoMediaData) video.get(0)).getType());
		assertEquals(1, ((TelecontrolVideoMediaData) video.get(1)).getType());
		assertEquals("[1920x1080]", sizes.toString());
		stream.stop();
		// A second stop must not throw.
		stream.stop();

		// The 5-byte packet header and the 4-byte length field are replaced by the start code 0 0
		// 0 1 ahead of the NAL unit's 4 bytes.
		assertArrayEquals(new byte[] { 0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x10 }, H264Utils.makePackage(TestKit.KEY_FRAME));
		byte[] annexB = H264Utils.makeConfig(config);
		// A start code precedes the 11-byte SPS and another the 4-byte PPS, so indexes 4 and 19
		// hold their NAL headers 0x67 and 0x68.
		assertEquals(4 + 11 + 4 + 4, annexB.length);
		assertTrue(annexB[3] == 1 && annexB[4] == 0x67 && annexB[18] == 1 && annexB[19] == 0x68);
	}

	@Test
	public void aDelayHoldsAudioBackAndEmptyAudioIsDropped() throws Exception {
		TelecontrolPlayStream stream = playing(player());
		stream.setDelay(550);
		long start = System.currentTimeMillis();
		stream.onRecvData(0, 0x08, new byte[] { (byte) 0xaf, 0, -1, -1 }, 4, 0);
		stream.onRecvData(0, 0x08, new byte[] { (byte) 0xaf, 0, 0x12, 0x10 }, 4, 0);
		// each packet gives the loop one pass
		for (int i = 0; audio.isEmpty() && i < 100; i++) {
			stream.onRecvData(0, 0x09, TestKit.KEY_FRAME, TestKit.KEY_FRAME.length, 0);
			Thread.sleep(20);
		}
		// The check allows 500 ms, a little under the 550 ms delay; the loop caps the wait at 100
		// passes of 20 ms.
		assertTrue(System.currentTimeMillis() - start >= 500);
		assertEquals(0, ((TelecontrolAudioMediaData) audio.get(0)).getType());
		stream.stop();
	}

	@Test
	public void thePlayerDecodesAgainAfterStopAndStartAndPastPacketsWithoutNalUnits() throws Exception {
		final VideoPlayer player = new VideoPlayer(player());
		final byte[] config = TestKit.config(TestKit.SPS_720);
		// a decoder out of input buffers blocks, so the packets go in on a thread of their own
		Thread feed = new Thread(() -> {
			player.start();
			player.onVideoData(frame(config));
			for (int i = 0; i < 20; i++) {
				// Twenty packets with only a 5-byte header and no NAL unit come between the config
				// and the key frame.
				player.onVideoData(frame(new byte[] { 0x17, 2, 0, 0, 0 }));
			}
			player.onVideoData(frame(TestKit.KEY_FRAME));
			player.stop();
			player.start();
			player.onVideoData(frame(config));
			player.onVideoData(frame(TestKit.KEY_FRAME));
			player.stop();
			player.uninitMediaCodec();
		});
		feed.start();
		// If the feeding thread blocks, the 20 s join lets the test go on and fail on the sizes
		// instead of hanging.
		feed.join(20000);
		// Each start followed by a config reports 1280x720, so the two starts give two entries.
		assertEquals("[1280x720, 1280x720]", sizes.toString());
	}
}
