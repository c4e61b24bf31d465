package garvalix.Common;

import java.io.ByteArrayOutputStream;

/**
 * H.264 helpers for the stream's video packets. A packet is an FLV video tag body: byte 0 frame type
 * and codec (0x17 key frame, 0x27 inter frame), byte 1 the AVC packet type (0 decoder configuration,
 * 1 NAL units), bytes 2-4 the composition time, then the data.
 */
public class H264Utils {

	private static final byte[] START = { 0, 0, 0, 1 };

	public static class H264Info {
		public int width;
		public int height;
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * AVCDecoderConfigurationRecord (from byte 5) to start-code form: 00 00 00 01 SPS [00 00 00 01 PPS].
	 */
	public static byte[] makeConfig(byte[] buf) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int p = 10;
		for (int set = 0; set < 2 && p < buf.length; set++) {
			// first the SPS count (low 5 bits), then the PPS count
			int n = set == 0 ? buf[p] & 0x1f : buf[p] & 0xff;
			p++;
			for (int i = 0; i < n && p + 2 <= buf.length; i++) {
				int len = ((buf[p] & 0xff) << 8) | (buf[p + 1] & 0xff);
				p += 2;
				len = Math.min(len, buf.length - p);
				out.write(START, 0, 4);
				out.write(buf, p, len);
				p += len;
			}
		}
		return out.toByteArray();
	}

	/**
	 * The 4-byte length-prefixed NAL units of a frame packet (from byte 5) to start-code form; null when
	 * the packet holds none.
	 */
	public static byte[] makePackage(byte[] buf) {
		if (buf.length < 5 || buf[1] != 1) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int p = 5;
		while (p + 4 <= buf.length) {
			int len = ((buf[p] & 0xff) << 24) | ((buf[p + 1] & 0xff) << 16) | ((buf[p + 2] & 0xff) << 8) | (buf[p + 3] & 0xff);
			p += 4;
			if (len <= 0 || len > buf.length - p) {
				break;
			}
			out.write(START, 0, 4);
			out.write(buf, p, len);
			p += len;
		}
		return out.size() == 0 ? null : out.toByteArray();
	}

	/**
	 * Width and height from an SPS (with or without its NAL header byte), cropping applied.
	 */
	public static H264Info h264_decode_seq_parameter_set(byte[] sps) {
		Bits b = new Bits(sps, (sps.length > 0 && (sps[0] & 0x1f) == 7) ? 1 : 0);
		int profile = b.u(8);
		b.u(16); // constraint flags, level
		b.ue(); // seq_parameter_set_id
		int chroma = 1;
		if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44
				|| profile == 83 || profile == 86 || profile == 118 || profile == 128) {
			chroma = b.ue();
			if (chroma == 3) {
				b.u(1);
			}
			b.ue();
			b.ue();
			b.u(1);
			if (b.u(1) == 1) {
				for (int i = 0; i < (chroma != 3 ? 8 : 12); i++) {
					if (b.u(1) == 1) {
						int last = 8, next = 8;
						for (int j = 0; j < (i < 6 ? 16 : 64) && next != 0; j++) {
							next = (last + b.se() + 256) % 256;
							last = next == 0 ? last : next;
						}
					}
				}
			}
		}
		b.ue(); // log2_max_frame_num_minus4
		int pocType = b.ue();
		if (pocType == 0) {
			b.ue();
		} else if (pocType == 1) {
			b.u(1);
			b.se();
			b.se();
			int n = b.ue();
			for (int i = 0; i < n; i++) {
				b.se();
			}
		}
		b.ue(); // max_num_ref_frames
		b.u(1);
		int wMbs = b.ue() + 1;
		int hMaps = b.ue() + 1;
		int frameMbsOnly = b.u(1);
		if (frameMbsOnly == 0) {
			b.u(1);
		}
		b.u(1);
		int cl = 0, cr = 0, ct = 0, cb = 0;
		if (b.u(1) == 1) {
			cl = b.ue();
			cr = b.ue();
			ct = b.ue();
			cb = b.ue();
		}
		int cropX = chroma == 0 || chroma == 3 ? 1 : 2;
		int cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
		H264Info info = new H264Info();
		info.width = wMbs * 16 - cropX * (cl + cr);
		info.height = (2 - frameMbsOnly) * hMaps * 16 - cropY * (ct + cb);
		return info;
	}

	/** Bit reader over an RBSP, emulation-prevention bytes (00 00 03) skipped. */
	private static class Bits {
		private final byte[] d;
		private int pos;
		private int bit = 0;
		private int zeros = 0;

		Bits(byte[] d, int start) {
			this.d = d;
			this.pos = start;
		}

		int u(int n) {
			int v = 0;
			for (int i = 0; i < n; i++) {
				if (bit == 0 && zeros >= 2 && pos < d.length && d[pos] == 3) {
					pos++;
					zeros = 0;
				}
				int x = pos < d.length ? d[pos] & 0xff : 0;
				v = (v << 1) | ((x >> (7 - bit)) & 1);
				if (++bit == 8) {
					bit = 0;
					zeros = x == 0 ? zeros + 1 : 0;
					pos++;
				}
			}
			return v;
		}

		int ue() {
			int n = 0;
			while (u(1) == 0 && n < 32) {
				n++;
			}
			return (1 << n) - 1 + u(n);
		}

		int se() {
			int k = ue();
			return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
		}
	}
}
