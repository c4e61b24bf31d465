/*
 * Stand-in for the native UDT transport library (garvalix.UDTAgent, a JNI class in the SDK) that
 * carries the cloud game's stream between this device and the game's stream server. This stand-in
 * uses a plain TCP socket to the host and port it is given.
 *
 * Its packet format (its own, both directions, numbers big-endian):
 *   1 byte message type | 4 bytes timestamp (ms) | 4 bytes payload length | payload
 * Sent by this side:
 *   0x01 hello, once on connect; payload UTF-8 "<mode>\n<name>" (mode Play or SpeedTest, name the session)
 *   0x02 key; payload the 4-byte Android key code (KeyEvent.KEYCODE_HOME 3, _BACK 4, _MENU 82)
 * Sent by the stream server: any type; 0x08 audio and 0x09 video are FLV tag bodies. Every packet read
 * goes to IUDTAgentEvent.onRecvData with its arrival time.
 * Measured: rtt = the time the TCP connect took; bytes and packets received since the last clear.
 */
package garvalix;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class UDTAgent {

	/** The playing connection that keys go to. */
	private static volatile UDTAgent sPlaying;

	private volatile Socket mSocket;
	private volatile boolean mStop = false;
	private DataOutputStream mOut;
	private long mStartTime;
	private volatile long mRtt = 0;
	private volatile int mBytes = 0;
	private volatile int mPackets = 0;

	/**
	 * Connects on a thread of its own; returns 0 when the connection is under way, -1 for bad
	 * arguments.
	 */
	public int Start(final IUDTAgentEvent event, final String host, final int port, final int type, final String name,
			int verCode, Context context, final SurfacePlayer.PlayMode mode) {
		if (event == null || host == null || host.length() == 0 || port <= 0 || port > 65535) {
			return -1;
		}
		if (mode != SurfacePlayer.PlayMode.SpeedTest) {
			sPlaying = this;
		}
		mStartTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Socket socket = new Socket();
				try {
					mSocket = socket;
					long t = System.currentTimeMillis();
					socket.connect(new InetSocketAddress(host, port), 5000);
					mRtt = System.currentTimeMillis() - t;
					synchronized (UDTAgent.this) {
						mOut = new DataOutputStream(socket.getOutputStream());
					}
					send(0x01, (mode + "\n" + name).getBytes("UTF-8"));
					event.onConnectionOK("connected " + host + ":" + port);
					DataInputStream in = new DataInputStream(socket.getInputStream());
					while (!mStop) {
						int messageType = in.readUnsignedByte();
						int timestamp = in.readInt();
						byte[] data = new byte[in.readInt()];
						in.readFully(data);
						mBytes += data.length;
						mPackets++;
						event.onRecvData(timestamp, messageType, data, data.length, System.currentTimeMillis());
					}
				} catch (IOException e) {
					if (!mStop) {
						event.onConnectionFiled(type);
					}
				} finally {
					close(socket);
				}
			}
		}, "UDTAgent " + host + ":" + port).start();
		return 0;
	}

	public void Stop() {
		mStop = true;
		if (sPlaying == this) {
			sPlaying = null;
		}
		close(mSocket);
	}

	public long getRtt() {
		return mRtt;
	}

	/**
	 * Returns the bytes received since the last clear; a non-zero flag clears the counters.
	 */
	public int setClearUDTFlage(int f) {
		int bytes = mBytes;
		if (f != 0) {
			mBytes = 0;
			mPackets = 0;
		}
		return bytes;
	}

	/** Packets received since the last clear. */
	public int getKa() {
		return mPackets;
	}

	public UDTInfo getUDTInfo() {
		UDTInfo info = new UDTInfo();
		info.rtt = mRtt;
		return info;
	}

	/**
	 * Sends a key code over the playing connection; -1 when none is open.
	 */
	public static int SendKey(int keyCode) {
		UDTAgent agent = sPlaying;
		if (agent == null) {
			return -1;
		}
		byte[] code = { (byte) (keyCode >> 24), (byte) (keyCode >> 16), (byte) (keyCode >> 8), (byte) keyCode };
		return agent.send(0x02, code) ? 0 : -1;
	}

	private synchronized boolean send(int type, byte[] payload) {
		if (mOut == null) {
			return false;
		}
		try {
			mOut.writeByte(type);
			mOut.writeInt((int) (System.currentTimeMillis() - mStartTime));
			mOut.writeInt(payload.length);
			mOut.write(payload);
			mOut.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static void close(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
		}
	}
}
