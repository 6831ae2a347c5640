/*
 * Shows the timer-wallpaper preference screen and keeps it in step with LauncherSettings. onCreate
 * inflates the XML, and each bind method copies the stored value into its preference and registers
 * this activity as change listener. onPreferenceChange writes each new value back. Two stored ints
 * act as bitmasks: a load flag (bit 1 for local files, bit 4 stored inverted from the Wi-Fi-only
 * box) and a load type with one bit per category box. Changes to the enable box or the interval
 * also start the service registered for ACTION_WALLPAPER_SERVICE.
 */
package com.jalvaza.store.context.timerwallpaper;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;

public class TimerWallpaperSettingsActivity extends PreferenceActivity
		implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the bind calls, because findPreference can find the keys only after the
		// XML has been added.
		addPreferencesFromResource(R.xml.timer_wallpaper_settings);
		bindEnablePref();
		bindIntervalPref();
		bindLoadPrefs();

		bindNeedSavePref();
		bindRestModePref();
	}

	private void bindNeedSavePref() {
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("timer_wallpaper_needsave");
		cbp.setChecked(LauncherSettings.isTimerWallpaperNeedSave(this));
		cbp.setOnPreferenceChangeListener(this);

	}

	private void bindRestModePref() {
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("timer_wallpaper_rest_mode");
		cbp.setChecked(LauncherSettings.isTimerWallpaperRestMode(this));
		cbp.setOnPreferenceChangeListener(this);
	}

	private void bindEnablePref() {
		CheckBoxPreference cbp = (CheckBoxPreference) findPreference("timer_wallpaper_enable");
		cbp.setChecked(LauncherSettings.isTimerWallpaper(this));
		cbp.setOnPreferenceChangeListener(this);
	}

	/**
	 * The stored interval is written as a string because ListPreference values are strings; the
	 * string must equal an entry of the values array for that entry to show as selected.
	 */
	private void bindIntervalPref() {
		String[] intervalEntries = getResources().getStringArray(
				R.array.timer_wallpaper_interval_values);
		int interval = LauncherSettings.getTimerWallpaperInterval(this);

		for (int i = 0; i < intervalEntries.length; i++) {
			int size = Integer.valueOf(intervalEntries[i]);
		}

		ListPreference listPreference = (ListPreference) findPreference("timer_wallpaper_interval");
		listPreference.setValue(String.valueOf(interval));

		listPreference.setOnPreferenceChangeListener(this);
	}

	/**
	 * Example: load flag 5 (bits 1 and 4) checks the local box and unchecks Wi-Fi-only. Load type
	 * 0x42 checks the fengjing (2) and game (64) boxes.
	 */
	private void bindLoadPrefs() {
		CheckBoxPreference local = (CheckBoxPreference) findPreference("timer_wallpaper_local");
		CheckBoxPreference onlyWifi = (CheckBoxPreference) findPreference("timer_wallpaper_onlywifi");

		int flag = LauncherSettings.getLoadFlag(this);
		if ((flag & 1) == 1) {
			local.setChecked(true);
		} else {
			local.setChecked(false);
		}
		local.setOnPreferenceChangeListener(this);

		if ((flag & 4) == 4) {
			onlyWifi.setChecked(false);
		} else {
			onlyWifi.setChecked(true);
		}
		onlyWifi.setOnPreferenceChangeListener(this);

		int loadType = LauncherSettings.getLoadType(this);
		CheckBoxPreference game = (CheckBoxPreference) findPreference("timer_wallpaper_game");
		game.setOnPreferenceChangeListener(this);
		game.setChecked(isFlagSet(loadType, 64));

		CheckBoxPreference starPref = (CheckBoxPreference) findPreference("timer_wallpaper_mingxing");
		starPref.setOnPreferenceChangeListener(this);
		starPref.setChecked(isFlagSet(loadType, 128));

		CheckBoxPreference meinvPref = (CheckBoxPreference) findPreference("timer_wallpaper_meinv");
		meinvPref.setOnPreferenceChangeListener(this);
		meinvPref.setChecked(isFlagSet(loadType, 1));

		CheckBoxPreference fjPref = (CheckBoxPreference) findPreference("timer_wallpaper_fengjing");
		fjPref.setOnPreferenceChangeListener(this);
		fjPref.setChecked(isFlagSet(loadType, 2));

		CheckBoxPreference cartoon = (CheckBoxPreference) findPreference("timer_wallpaper_dongman");
		cartoon.setOnPreferenceChangeListener(this);
		cartoon.setChecked(isFlagSet(loadType, 4));

		CheckBoxPreference text = (CheckBoxPreference) findPreference("timer_wallpaper_wenzi");
		text.setOnPreferenceChangeListener(this);
		text.setChecked(isFlagSet(loadType, 8));

		CheckBoxPreference famous = (CheckBoxPreference) findPreference("timer_wallpaper_mingche");
		famous.setOnPreferenceChangeListener(this);
		famous.setChecked(isFlagSet(loadType, 16));

		CheckBoxPreference mengchong = (CheckBoxPreference) findPreference("timer_wallpaper_mengchong");
		mengchong.setOnPreferenceChangeListener(this);
		mengchong.setChecked(isFlagSet(loadType, 32));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		if ("timer_wallpaper_enable".equals(key)) {
			boolean enable = (Boolean) newValue;
			LauncherSettings.setTimerWallpaper(this, enable);
			// setPackage makes the intent explicit to this app, which startService requires for
			// services on newer Android versions.
			Intent intent = new Intent(
					"com.jalvaza.picturestore.ACTION_WALLPAPER_SERVICE");
			intent.setPackage(this.getPackageName());
			startService(intent);
		} else if ("timer_wallpaper_interval".equals(key)) {
			int interval = Integer.valueOf(newValue.toString());
			LauncherSettings.setTimerWallpaperInterval(this, interval);
			Intent intent = new Intent(
					"com.jalvaza.picturestore.ACTION_WALLPAPER_SERVICE");
			intent.setPackage(this.getPackageName());
			startService(intent);
		} else if ("timer_wallpaper_local".equals(key)) {
			// Same read-modify-write as setLoadFlagBit but not inverted: a checked box sets bit 1.
			boolean enable = (Boolean) newValue;
			int flag = LauncherSettings.getLoadFlag(this);
			if (enable) {
				flag |= 1;
			} else {
				flag &= ~1;
			}
			LauncherSettings.setLoadFlag(this, flag);
		} else if ("timer_wallpaper_onlywifi".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadFlagBit(enable, 4);

		} else if ("timer_wallpaper_meinv".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 1);

		} else if ("timer_wallpaper_fengjing".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 2);

		} else if ("timer_wallpaper_dongman".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 4);

		} else if ("timer_wallpaper_wenzi".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 8);

		} else if ("timer_wallpaper_mingche".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 16);

		} else if ("timer_wallpaper_mengchong".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 32);

		} else if ("timer_wallpaper_needsave".equals(key)) {
			boolean enable = (Boolean) newValue;
			LauncherSettings.setTimerWallpaperNeedSave(this, enable);

		} else if ("timer_wallpaper_rest_mode".equals(key)) {
			boolean enable = (Boolean) newValue;
			LauncherSettings.setTimerWallpaperRestMode(this, enable);

		} else if ("timer_wallpaper_game".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 64);

		} else if ("timer_wallpaper_mingxing".equals(key)) {
			boolean enable = (Boolean) newValue;
			setLoadTypeBit(enable, 128);

		}

		return true;
	}

	/**
	 * Inverted to match bindLoadPrefs: checking the box clears the bit. Example: flag 5 with
	 * Wi-Fi-only checked becomes 1.
	 */
	private void setLoadFlagBit(boolean enable, int bit) {
		int loadFlag = LauncherSettings.getLoadFlag(this);
		if (enable) {
			loadFlag &= ~bit;
		} else {
			loadFlag |= bit;
		}
		LauncherSettings.setLoadFlag(this, loadFlag);

	}

	/**
	 * Reads the current mask first so the other categories keep their bits. Example: loadType 3
	 * with bit 2 turned off becomes 1.
	 */
	private void setLoadTypeBit(boolean enable, int bit) {
		int loadType = LauncherSettings.getLoadType(this);
		if (enable) {
			loadType |= bit;
		} else {
			loadType &= ~bit;
		}
		LauncherSettings.setLoadType(this, loadType);
	}

	/**
	 * True only when every bit of byteMask is set; with the single-bit masks used here that is a
	 * plain bit test.
	 */
	private boolean isFlagSet(int flag, int byteMask) {

		return (flag & byteMask) == byteMask;
	}

	/**
	 * Returning false leaves click handling to the preference's default behavior.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

}
