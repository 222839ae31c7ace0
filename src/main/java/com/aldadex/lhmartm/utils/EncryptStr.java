package com.aldadex.lhmartm.utils;

import java.security.MessageDigest;

/**
 * Password hashing: the server receives the hash, never the typed password.
 */
public class EncryptStr {
	/** The MD5 of the password's UTF-8 bytes, as 32 upper-case hex digits. */
	public static String getDBCISCPWD(String pwd) {
		try {
			return Tool.hex(MessageDigest.getInstance("MD5").digest(pwd.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
