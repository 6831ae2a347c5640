package com.br.quanotra;

/** The resource APK that the live wallpaper shows. */
public class WallpaperPath {
	private static String apkPath;

	public static void setApkPath(String path) {
		apkPath = path;
	}

	public static String getApkPath() {
		return apkPath;
	}
}
