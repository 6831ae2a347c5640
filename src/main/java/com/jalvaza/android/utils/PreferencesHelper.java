package com.jalvaza.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {

	private static final String DEFAULT_FILE = "PREFERENCES_DEFAULT";

	private final SharedPreferences mPreferences;

	private PreferencesHelper(String fileName) {
		mPreferences = ActivityHelper.getGlobalApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static PreferencesHelper getInstance() {
		return getInstance(DEFAULT_FILE);
	}

	public static PreferencesHelper getInstance(String fileName) {
		return new PreferencesHelper(fileName);
	}

	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mPreferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).apply();
	}
}
