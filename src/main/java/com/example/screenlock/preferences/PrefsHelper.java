package com.example.screenlock.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The lock screen's settings, kept in the preference file "screen_lock_preference" that ScreenLockPrefs also writes.
 */
public class PrefsHelper {

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("screen_lock_preference", Context.MODE_MULTI_PROCESS);
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPrefs(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		editor.commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	/** Like getString; an empty value counts as unset unless allowEmpty. */
	public static String getStringChecked(Context context, String key, String defValue, boolean allowEmpty) {
		String value = getString(context, key, defValue);
		return allowEmpty || !TextUtils.isEmpty(value) ? value : defValue;
	}

	public static boolean getBoolean2(Context context, String key, boolean defValue) {
		return getPrefs(context).getBoolean(key, defValue);
	}

	public static int getInt2(Context context, String key, int defValue) {
		return getPrefs(context).getInt(key, defValue);
	}
}
