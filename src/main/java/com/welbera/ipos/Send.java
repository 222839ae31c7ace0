/*
 * Passes raw bytes through: it sends sendData as is and hands any reply, unchecked, to onSuccess.
 */
package com.welbera.ipos;

abstract class Send extends Command {

	byte[] sendData;

	Send(byte[] sendData) {
		this.sendData = sendData;
	}

	@Override
	public byte[] onSend() {
		return sendData;
	}

	@Override
	public void onReceive(byte[] frame) {
		onSuccess(frame);
	}

}
