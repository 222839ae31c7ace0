/*
 * Receives session outcomes: reply payloads, device errors, timeouts and disconnects.
 */
package com.torderel.sdk.ums.pack.session;

public interface SessionCallback {
	void onDisconnect();
	void onError(int code, String message);
	void onData(byte[] retData);
	void onTimeout();

}
