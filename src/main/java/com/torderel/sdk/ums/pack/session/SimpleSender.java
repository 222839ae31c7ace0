/*
 * Sends a default DeviceMessage request through the framed BaseSender path.
 */
package com.torderel.sdk.ums.pack.session;

import com.torderel.sdk.ums.pack.parse.DeviceMessage;

public class SimpleSender extends BaseSender {

	public void send(DeviceSession deviceSession) {
		send(new DeviceMessage().toBytes(), deviceSession);
	}

}
