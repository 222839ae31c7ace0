/*
 * Builds a fixed four-byte request header and, separately, decodes a device-information reply.
 * toBytes is an instance method and yields tag 0xE1, version 0x01 and the two extraBytes.
 * parseDeviceInfo is static and slices its input at fixed offsets into DeviceInfo fields via
 * VolumeFrameUtil.toHex.
 */
package com.torderel.sdk.ums.pack.parse;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;
import com.torderel.sdk.ums.pack.model.DeviceInfo;

public class DeviceMessage {
	
	
	private byte tag = (byte) 0xE1;
	private byte version = 0x01;
	
	/**
	 * Nothing in this class assigns extraBytes, so bytes 2 and 3 from toBytes are 0.
	 */
	private byte[] extraBytes = new byte[2];
	
	
	
	public byte[] toBytes(){
		byte[] bytes = new byte[4];
		bytes[0] = tag; 
		bytes[1] = version;
		
		
		bytes[2] = extraBytes[0];
		bytes[3] = extraBytes[1];
		
		return bytes;
	}
	/**
	 * Layout: devHwId from bytes 0–5, devPerStatus from 6, appEdition from 7, devUdid from 8–17,
	 * devState from 18, pubKeyId from 19–23 and extraData from 24–28. b needs at least 29 bytes or
	 * an ArrayIndexOutOfBoundsException is thrown, and later bytes are ignored.
	 */
	public static DeviceInfo parseDeviceInfo(byte[] b){
		DeviceInfo device = new DeviceInfo();
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<6;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		device.setDevHwId(sb.toString());
		// sb is reused, so it is cleared after each multi-byte field. Without the clear, the next
		// field would begin with the previous field's text.
		sb.setLength(0);
		device.setDevPerStatus(VolumeFrameUtil.toHex(Integer.valueOf(b[6])));
		device.setAppEdition(VolumeFrameUtil.toHex(Integer.valueOf(b[7])));
		for(int i=8;i<18;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		device.setDevUdid(sb.toString());
		sb.setLength(0);
		device.setDevState(VolumeFrameUtil.toHex(Integer.valueOf(b[18])));
		for(int i=19;i<24;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		device.setPubKeyId(sb.toString());
		sb.setLength(0);
		for(int i=24;i<29;i++){
			sb.append(VolumeFrameUtil.toHex(Integer.valueOf(b[i])));
		}
		device.setExtraData(sb.toString());
		sb.setLength(0);
		
		
		return device;
	}
	
	
	

}
