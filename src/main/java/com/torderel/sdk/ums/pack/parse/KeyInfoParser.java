/*
 * Decodes a key reply: the first six bytes become devId and all remaining bytes become pubKey,
 * each byte rendered with VolumeFrameUtil.toHex.
 */
package com.torderel.sdk.ums.pack.parse;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;
import com.torderel.sdk.ums.pack.model.DevicePubKey;

public class KeyInfoParser {
	/**
	 * Fewer than 6 bytes throws ArrayIndexOutOfBoundsException, and exactly 6 gives an empty
	 * pubKey. The key part has no fixed length, so every trailing byte is taken.
	 */
	public static DevicePubKey parse(byte[] b){
		DevicePubKey device = new DevicePubKey();
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<6;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		device.setDevId(sb.toString());
		sb.setLength(0);
		for(int i=6;i<b.length;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));		}
		device.setPubKey(sb.toString());
		sb.setLength(0);
		return device;
	}
}
