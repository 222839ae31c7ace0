package com.welbera.util;

import android.util.Log;

/**
 * Logger with a fixed tag that writes only when enabled.
 */
public class LogUtil {

    private final String tag;
    /**
     * Fixed at construction. When false, every message is dropped.
     */
    private final boolean enabled;

    public LogUtil(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    public void i(String msg) {
        if (enabled) Log.i(tag, msg);
    }
}
