/*
 * Converts between byte arrays and hex or BCD digit strings. The range helpers take inclusive from
 * and to indexes, and byteArray2HexString hands the whole array to getHexString.
 */
package com.chinaums.umsswipe.utils;

/**
 * 字节与十六进制/BCD字符串转换. 下标from和to都包含在内.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 十六进制字符串转字节数组, 空格被跳过, 例如 "e1 04 00" 得到 E1 04 00
     */
    public static byte[] hexString2ByteArray(String hex) {
        String s = hex.replace(" ", "");
        // An odd count of hex digits drops the last digit, because length / 2 rounds down; "e1 0"
        // becomes "e10" and gives the single byte E1.
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * 字节数组转小写十六进制字符串, 无分隔符
     */
    public static String byteArray2HexString(byte[] bytes) {
        // An empty array gives to = -1, so the loop in getHexString never runs and the result is
        // an empty string.
        return getHexString(bytes, 0, bytes.length - 1);
    }

    /**
     * 取bytes[from..to]
     */
    public static byte[] getData(byte[] bytes, int from, int to) {
        byte[] data = new byte[to - from + 1];
        System.arraycopy(bytes, from, data, 0, data.length);
        return data;
    }

    /**
     * bytes[from..to]的小写十六进制字符串
     */
    public static String getHexString(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // The mask after the shift drops the sign bits. For byte 0xE1 (-31), -31 >> 4 is -2,
            // and -2 & 0x0f is 14, which gives 'e'.
            sb.append(HEX[(bytes[i] >> 4) & 0x0f]).append(HEX[bytes[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * bytes[from..to]的BCD数字串, 每个半字节一位, 高半字节在先
     */
    public static String getBCDString(byte[] bytes, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            // Each nibble is appended as its decimal value, so 0x12 gives "12". A nibble above 9
            // gives two characters, so 0x1A gives "110".
            sb.append((bytes[i] >> 4) & 0x0f).append(bytes[i] & 0x0f);
        }
        return sb.toString();
    }
}
