package com.newland.mobjack;

/**
 * Stand-in for Newland's native track decoder (vendor JNI library, not served by any registry).
 * Compile-only: its one caller, the reader-type-0 path, is never constructed, and no library is
 * loaded, so a call fails as it would without the vendor's .so.
 */
public class NativeMD {

	public static native int decodeT2(short[] samples, int count, byte[] out, int outLen);
}
