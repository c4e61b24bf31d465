package garvalix;

import static org.junit.Assert.fail;

import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Test support: a portal and a stream server on loopback, H.264 packets, polling. */
public class TestKit {

	/** SPS of a 1280x720 baseline stream. */
	public static final byte[] SPS_720 = hex("6742c01fda014016e4");
	/** Key frame packet: one IDR NAL unit, length-prefixed. */
	public static final byte[] KEY_FRAME = { 0x17, 1, 0, 0, 0, 0, 0, 0, 4, 0x65, (byte) 0x88, (byte) 0x84, 0x10 };

	/** Video config packet holding sps and a PPS. */
	public static byte[] config(byte[] sps) {
		byte[] head = { 0x17, 0, 0, 0, 0, 1, sps[1], sps[2], sps[3], (byte) 0xff, (byte) 0xe1, 0, (byte) sps.length };
		byte[] pps = { 1, 0, 4, 0x68, (byte) 0xce, 0x38, (byte) 0x80 };
		byte[] out = new byte[head.length + sps.length + pps.length];
		System.arraycopy(head, 0, out, 0, head.length);
		System.arraycopy(sps, 0, out, head.length, sps.length);
		System.arraycopy(pps, 0, out, head.length + sps.length, pps.length);
		return out;
	}

	public static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	/** Runs the main looper until the condition holds (30 s at most). */
	public static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * MockWebServer as the SDK's portal, set as its portal address. Answers by path prefix: a JSON body,
	 * or "HTTP <code>" for that status; the login answers by default.
	 */
	public static class Portal {
		public final MockWebServer server = new MockWebServer();
		public final Map<String, String> answers = new ConcurrentHashMap<>();
		public final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

		public Portal() throws IOException {
			answers.put("/1/android_login", "{\"client_id\":\"c9\",\"sections\":\"s1,s2\"}");
			server.setDispatcher(new Dispatcher() {
				@Override
				public MockResponse dispatch(RecordedRequest r) {
					requests.add(r);
					for (Map.Entry<String, String> e : answers.entrySet()) {
						if (r.getPath().startsWith(e.getKey())) {
							String a = e.getValue();
							return a.startsWith("HTTP ") ? new MockResponse().setResponseCode(Integer.parseInt(a.substring(5)))
									: new MockResponse().setBody(a);
						}
					}
					return new MockResponse().setResponseCode(404);
				}
			});
			server.start(InetAddress.getByName("127.0.0.1"), 0);
			System.setProperty(QCInterface.PORTAL_SETTING, "http://127.0.0.1:" + server.getPort());
		}

		/** The first request to a path prefix (waits for it). */
		public RecordedRequest request(final String prefix) {
			until(prefix, () -> find(prefix) != null);
			return find(prefix);
		}

		public RecordedRequest find(String prefix) {
			for (RecordedRequest r : requests) {
				if (r.getPath().startsWith(prefix)) {
					return r;
				}
			}
			return null;
		}

		public void close() throws IOException {
			server.shutdown();
		}
	}

	/**
	 * Stream server speaking UDTAgent's format: after a Play hello it sends the given packets, after a
	 * SpeedTest hello 1000-byte packets every 20 ms; events: "hello <mode> <name>", "key <code>", "closed".
	 */
	public static class StreamServer extends Thread {
		public final ServerSocket socket = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		public final BlockingQueue<String> events = new LinkedBlockingQueue<>();
		public final List<byte[]> videoPackets = new CopyOnWriteArrayList<>();
		public final List<Socket> clients = new CopyOnWriteArrayList<>();

		public StreamServer() throws IOException {
			setDaemon(true);
			start();
		}

		/** The next event, running the main looper meanwhile (answers reach the SDK through it). */
		public String next() {
			final String[] e = new String[1];
			until("stream server event", () -> (e[0] = events.poll()) != null);
			return e[0];
		}

		@Override
		public void run() {
			try {
				while (true) {
					final Socket s = socket.accept();
					clients.add(s);
					new Thread(() -> serve(s)).start();
				}
			} catch (IOException e) {
				// closed
			}
		}

		private void serve(Socket s) {
			try {
				DataInputStream in = new DataInputStream(s.getInputStream());
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				while (true) {
					int type = in.readUnsignedByte();
					in.readInt();
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					if (type == 1) {
						String[] hello = new String(data, "UTF-8").split("\n");
						events.add("hello " + hello[0] + " " + hello[1]);
						if (hello[0].equals("SpeedTest")) {
							while (true) {
								write(out, 0x10, new byte[1000]);
								Thread.sleep(20);
							}
						}
						for (byte[] p : videoPackets) {
							write(out, 0x09, p);
						}
					} else {
						events.add("key " + new DataInputStream(new java.io.ByteArrayInputStream(data)).readInt());
					}
				}
			} catch (Exception e) {
				events.add("closed");
			}
		}

		private static void write(DataOutputStream out, int type, byte[] p) throws IOException {
			out.writeByte(type);
			out.writeInt(0);
			out.writeInt(p.length);
			out.write(p);
			out.flush();
		}
	}
}
