/*
 * Writes info-level logs under one tag, but only while enabled is true.
 */
package com.jalvaza.imagediy.common.util;

import android.util.Log;

public class LogUtil {

	public static boolean enabled = true;

	public static final void log(String info) {
		if (enabled) {
			Log.i("picstore", info);
		}
	}

}
