/*
 * Static handshake flags and send-timing values shared across the driver code.
 */
package com.torderel.sdk.ums;

public class DriverConfig {
	public static boolean handShakeRequired = true;
	public static boolean handShakeDone = false;
	public static long lastSendTime = 0L;
	public static long timeoutMillis = 6000L;
}
