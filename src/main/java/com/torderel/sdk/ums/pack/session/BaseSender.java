/*
 * Frames a payload, converts it to shorts and sends it with a 3000 ms timeout and two resends.
 */
package com.torderel.sdk.ums.pack.session;

import com.torderel.sdk.ums.frame.VolumeFrameUtil;

public abstract class BaseSender {

	protected void send(byte[] data, DeviceSession deviceSession) {
		byte[] result = VolumeFrameUtil.buildFrame(data);
		deviceSession.send(VolumeFrameUtil.toShortArray(result), 3000, 2);
	}
}
