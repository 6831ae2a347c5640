/*
 * Creates theme resources and checks what kind of package a name refers to. loadTheme opens an
 * installed package and returns null when that fails. loadThemeFromFile returns null only when the
 * apk file is missing, because that constructor falls back instead of throwing. The kind of a
 * package is decided by resolving fixed theme or live-wallpaper actions, with the intent
 * restricted to that package.
 */
package com.jalvaza.store.theme.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.jalvaza.store.theme.api.ThemeResource;

import java.io.File;

public class ThemeLoader {

	public final static ThemeResource loadTheme(Context context, String packageName) {
		PackageThemeResource resource = null;
		try {
			resource = new PackageThemeResource(context, packageName);
		} catch (Exception nameNotFoundException) {
			nameNotFoundException.printStackTrace();
		}
		return resource;
	}
	
	public final static ThemeResource loadThemeFromFile(Context context, String packageName, String apkPath) {
		PackageThemeResource resource = null;
		File file = new File(apkPath);
		if(file.exists())
		resource = new PackageThemeResource(context, packageName, apkPath);
		
		return resource;
	}

	public final static boolean isThemePackage(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent("com.jalvaza.launcher3.ACTION_THEME");
			intent.setPackage(packageName);
			ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			// The second theme action is tried only when the first one does not resolve, so either
			// action marks a theme package.
			if (resolveInfo == null) {
				intent = new Intent("com.jalvaza.launcher.ACTION_THEME");
				intent.setPackage(packageName);
				resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			}

			return resolveInfo != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final static boolean isLiveWallpaperPackage(Context context, String packageName) {
		try {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent("com.jalvaza.livewallpaper.ACTION_LIVE_WALLPAPER");
			intent.setPackage(packageName);
			ResolveInfo resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);

			return resolveInfo != null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
