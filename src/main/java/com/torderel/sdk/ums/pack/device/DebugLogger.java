/*
 * Logging hook whose log method discards every message, so calls to it have no effect.
 */
package com.torderel.sdk.ums.pack.device;

public class DebugLogger {
	
	public static void log(String msg) {
	}
}
