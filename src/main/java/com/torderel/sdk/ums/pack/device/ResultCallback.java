/*
 * Receives the outcome of AudioTransmitter.sendAsync: 0 on success, or -1, -2 or -3.
 */
package com.torderel.sdk.ums.pack.device;

public interface ResultCallback {
	public void onResult(int result);
}
