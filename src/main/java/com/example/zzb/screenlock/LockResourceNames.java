package com.example.zzb.screenlock;

/**
 * Names of the drawables of the lock screen's digits, loaded with DrawableLoader
 */
public class LockResourceNames {

	/** Backgrounds of the keys of the password pad, in the pad's order: 1-9, then 0 */
	public static String[] passwordNumberBackgrounds = {
			"password_number_1", "password_number_2", "password_number_3",
			"password_number_4", "password_number_5", "password_number_6",
			"password_number_7", "password_number_8", "password_number_9",
			"password_number_0"
	};

	/** The clock's digits, by value */
	public static String[] timeNumberIcons = {
			"icon_time_0", "icon_time_1", "icon_time_2", "icon_time_3", "icon_time_4",
			"icon_time_5", "icon_time_6", "icon_time_7", "icon_time_8", "icon_time_9"
	};
}
