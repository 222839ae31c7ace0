package com.aldadex.lhmartm.utils;

import android.util.Log;

/**
 * The app's log, written to the Android log under one tag.
 */
public class Logger {
	private static final String TAG = "lhmartm";
	private static final Logger logger = new Logger();

	public static Logger getLogger() {
		return logger;
	}

	public void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
