package com.garretix.sdk.common;

import java.net.InetAddress;

/**
 * Reachability check of an address, off the main thread; keeps the address and the round trip it
 * measured (ms, -1 when the address did not answer).
 */
public class PingNetTask {

	private static PingNetTask instance;

	public volatile String lastIp;
	public volatile long lastRtt = -1;

	public static synchronized PingNetTask getInstance() {
		if (instance == null) {
			instance = new PingNetTask();
		}
		return instance;
	}

	public void pingIp(final String ip) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				long rtt = -1;
				try {
					long t = System.currentTimeMillis();
					if (InetAddress.getByName(ip).isReachable(3000)) {
						rtt = System.currentTimeMillis() - t;
					}
				} catch (Exception e) {
					MyLog.e("QC", "ping " + ip + " " + e);
				}
				MyLog.v("QC", "ping " + ip + " rtt=" + rtt);
				lastRtt = rtt;
				lastIp = ip;
			}
		}, "ping " + ip).start();
	}
}
