/*
 * Parses reader identity fields out of a text-like frame and RSA-encrypts outbound frames with a
 * public key that is loaded once, when the class loads. encryptFrame wraps the payload in a length
 * prefix, 8 random bytes and a timestamp before encrypting it, then wipes the plaintext buffer.
 */
package com.newland.mobjack.inner;

import com.newland.crypto.RSAUtil;

import java.security.PublicKey;
import java.security.SecureRandom;

final class RsaFrameCodec {
	private static PublicKey publicKey = null;
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		// If decoding the key fails, the exception is only printed and publicKey stays null.
		try {
			publicKey = RSAUtil
					.getPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGvaRroOJgSRTkARokSIzpxEDm0j7ALk32qI+7nxq3SMK+YpqhFdJgxtSHtIuiWMxPnqKyz4U7w02S+0las4XoWTTmlLtFFtAgnf7Z2MTJOL+IbUnplF7LuLGEbPSsPz/nFmWrTjNA9h9l2gZQbk6ckGDp8eUMREo6UVft+0RkTQIDAQAB");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static ReaderInfo parseFrame(byte[] frame, int frameSize) {
		if (frame == null) {
			return null;
		}
		ReaderInfo result = new ReaderInfo();
		int i = 0;
		int s = 0;
		int e = -1;
		// 定位最后一个';'之后的位置和最后一个'='的位置
		for (i = 0; i < frameSize; i++) {
			if (0x3b == frame[i]) {
				s = i + 1;
			}
			if (0x3d == frame[i]) {
				e = i;
			}
		}

		// Accepts only 13 to 19 bytes between the last ';' and the last '='. For example, s=10 and
		// e=25 give a gap of 15: the device name comes from bytes 10-13, the firmware from 21-24,
		// and the KSN from 26-29, but only if 30 < frame.length. If there is no '=', e stays -1
		// and the frame is rejected.
		if (!(s < 0 || (e - s <= 12) || (e - s > 19))) {
			result.setDeviceName((new String(frame, s, 4)));
			result.setFirmware(new String(frame, e - 4, 4));
			if (e + 5 < frame.length) {
				result.setKsn(new String(frame, ++e, 4));
			} else {
				return null;
			}
		} else {
			return null;
		}

		return result;
	}

	public static byte[] encryptFrame(byte[] frame, int frameSize) {
		if (frame == null || frame.length == 0) {
			return null;
		}
		byte[] plainInfo = null;
		byte[] encryptInfo = null;
		try {

			// 明文结构：数据长度[2 Bytes] + 数据[N Bytes] + 随机数[8 Bytes] +
			// 时间戳[8 Bytes]
			int plainSize = 2 + frameSize + 8 + 8;
			plainInfo = new byte[plainSize];

			// 数据长度[2 Bytes]，高位字节在先（big-endian）
			plainInfo[0] = (byte) (frameSize >> 8 & 0xFF);
			plainInfo[1] = (byte) (frameSize & 0xFF);

			// 数据[N Bytes]
			System.arraycopy(frame, 0, plainInfo, 2, frameSize);

			// 随机数[8 Bytes]
			for (int i = 0; i < 8; i++) {
				plainInfo[2 + frameSize + i] = (byte) (RANDOM.nextInt(256) & 0xFF);
			}

			// 时间戳[8 Bytes]，高位字节在先（big-endian）
			long time = System.currentTimeMillis();
			// Fills from the last byte backwards, taking the low byte each round and rotating the
			// next byte down, so the 8 bytes end up big-endian.
			for (int i = 0; i < 8; i++) {
				plainInfo[2 + frameSize + 8 + 8 - i - 1] = (byte) (time % 256);
				time = Long.rotateRight(time, 0x08);
			}

			encryptInfo = RSAUtil.encrypt(plainInfo, publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (plainInfo != null) {
				for (int i = 0; i < plainInfo.length; i++) {
					plainInfo[i] = 0;
				}
			}
		}
		return encryptInfo;
	}
}
