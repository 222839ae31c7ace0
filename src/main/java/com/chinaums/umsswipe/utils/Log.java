/*
 * Passes debug messages, with or without a throwable, to android.util.Log under a single fixed
 * tag.
 */
package com.chinaums.umsswipe.utils;

/**
 * 刷卡库日志, 统一使用标签 "UMSSwipe".
 */
public class Log {

    private static final String TAG = "UMSSwipe";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void d(String msg, Throwable tr) {
        android.util.Log.d(TAG, msg, tr);
    }
}
