package com.nordenex.base.log;

import android.util.Log;

public class Logger {

	private static final String TAG = "nordenex";

	public static void log(String message) {
		Log.v(TAG, message);
	}

	public static void info(String message) {
		Log.i(TAG, message);
	}

	public static void debug(String message) {
		Log.d(TAG, message);
	}
}
