package com.welbera.util;

/**
 * Byte helpers for the two-byte big-endian length fields and hex logging.
 */
public class Util {

    public static byte getNumHigh(int num) {
        // Bits above 15 are lost: 0x12345 gives high 0x23 and low 0x45.
        return (byte) (num >> 8);
    }

    public static byte getNumLow(int num) {
        return (byte) num;
    }

    public static int getInteger(byte high, byte low) {
        // The masks undo sign extension. High 0x01 and low 0xF0 (-16) give 0x01F0 = 496, not -16.
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    /**
     * Upper-case hex bytes separated by spaces; "null" for no data.
     */
    public static String BytesToString(byte[] bytes) {
        // An empty array gives "", unlike null.
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
