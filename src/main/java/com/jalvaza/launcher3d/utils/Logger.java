/*
 * Writes messages to the error log under one fixed tag, and only while the static enabled flag is
 * true.
 */
package com.jalvaza.launcher3d.utils;

import android.util.Log;

public class Logger {

	static boolean enabled;
	
	 public static void log(String message) {
		 if (!enabled) {
			return;
		}
		 Log.e("xiubizhi", message);
	 }

	public static void logDebug(String message) {
		if (!enabled) {
			return;
		}

		Log.e("xiubizhi", message);
	}
}
