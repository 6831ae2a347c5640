package com.br.quanotra;

import android.content.Context;

/** The resource APK that the live wallpaper shows. */
public class WallpaperPath {
	private static String apkPath;

	public static void setApkPath(String path) {
		apkPath = path;
	}

	/** Keeps the path that is set as the wallpaper, for a wallpaper service that the system starts in a new process. */
	public static void save(Context context) {
		context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).edit().putString("apk_path", apkPath).commit();
	}

	public static String getApkPath(Context context) {
		return apkPath != null ? apkPath
				: context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE).getString("apk_path", null);
	}
}
