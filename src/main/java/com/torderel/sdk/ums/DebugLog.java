/*
 * Logging hooks whose info and error methods discard every message.
 */
package com.torderel.sdk.ums;

public class DebugLog {

	public static void info(String msg) {
	}

	public static void error(String msg) {
	}
}
