package com.torderel.sdk.ums.frame;

/**
 * Upper-case hex without separators, for logging frames and marking a received reply.
 */
public class HexUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static String toHexString(byte[] b) {
		// The range is half-open, unlike ByteUtils' inclusive one: passing the length as to covers
		// the whole array.
		return toHexString(b, 0, b.length);
	}

	/**
	 * Bytes from index from up to, but not including, index to.
	 */
	public static String toHexString(byte[] b, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			// Without & 0x0f, a negative byte's shifted sign bits would give a negative index into
			// HEX.
			sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
		}
		return sb.toString();
	}
}
