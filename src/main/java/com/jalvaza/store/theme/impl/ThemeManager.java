/*
 * Applies store themes through an external launcher app, and also installs and uninstalls APKs.
 * One shared instance, created lazily, keeps a Context for install and uninstall. The static apply
 * methods look for the first installed package from StoreConfig.launcherPackages, send it the
 * theme, and record it in LauncherSettings. When no suitable launcher is found, the theme app is
 * launched directly or a SwitcheDialog offers the launcher download.
 */
package com.jalvaza.store.theme.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.SwitcheDialog;
import com.example.imageloader.utils.FileProviderUtils;

import java.io.File;
import java.util.ArrayList;

public class ThemeManager {

	private Context context;
	/**
	 * Only the Context from the first getInstance call is kept; later arguments are ignored.
	 */
	private static ThemeManager instance;

	private ArrayList<ThemeResource> themes = new ArrayList<ThemeResource>();

	public synchronized static ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager(context);
		}
		return instance;
	}

	private ThemeManager(Context context) {
		this.context = context;
	}

	public void installApk(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			System.out.println("文件不存在");
			return;
		}
		// The chmod makes the file world-readable before the installer gets it; exec failures are
		// ignored and installation continues.
		String command = "chmod 644 " + file.getAbsolutePath();
		try {
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start from a non-Activity context; the read grant lets the installer
		// open the content URI.
		i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

		i.setDataAndType(FileProviderUtils.getUriForFile(context, file), "application/vnd.android.package-archive");
		context.startActivity(i);
	}

	public void uninstall(String packageName) {
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		((Activity) context).startActivityForResult(uninstallIntent, 110);
	}

	public final static boolean deleteFile(String filePath) {

		File file = new File(filePath);

		// Returns false when the file is missing or cannot be deleted.
		if (file.delete()) {
			return true;
		}

		return false;
	}

	public static void applyTheme(Context context, String packageName) {
		// Null means none of the configured launcher packages is installed.
		String defaultLauncherPackageName = StoreUtils.firstInstalledPackage(context, StoreConfig.launcherPackages);
		if (defaultLauncherPackageName != null) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(defaultLauncherPackageName, "com.jalvaza.launcher3d.Launcher"));
			intent.putExtra("theme", packageName);
			context.startActivity(intent);
			// The current theme is recorded only after startActivity returns without throwing.
			LauncherSettings.setCurrentTheme(context, packageName);
		} else {
			StoreUtils.launchApp(context, packageName);
		}
	}

	public static void applyThemeFile(Context context, String packageName, String apkPath) {
		String defaultLauncherPackageName = StoreUtils.firstInstalledPackage(context, StoreConfig.launcherPackages);
		if (defaultLauncherPackageName != null) {
			int versionCode = 0;
			try {
				// If the lookup fails, versionCode stays 0, so the dialog branch is taken.
				versionCode = context.getPackageManager().getPackageInfo(defaultLauncherPackageName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// only launchers newer than version code 72 accept a theme file
			if (versionCode > 72) {
				final Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				// This targets the package's home activity by package and category rather than by
				// an explicit component.
				intent.setPackage(defaultLauncherPackageName);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setAction(Intent.ACTION_MAIN);
				intent.putExtra("themeFile", apkPath);
				context.startActivity(intent);
				LauncherSettings.setCurrentTheme(context, packageName);
			}else{
				showThemeDialog(context, "请先启用最新版本3D桌面，可直接下载使用主题，无需再安装！", packageName, apkPath);
			}
		} else {
			showThemeDialog(context, "使用主题需要3D桌面组件的支持，是否立即启用3D桌面？", packageName, apkPath);
		}
	}
	
	@SuppressLint("NewApi")
	private static void showThemeDialog(Context context, String showText, String packageName, String apkPath){
		Resource resource = new Resource();
		resource.resourceId = 1;
		resource.resourceName = "launcher3D";
		resource.packageName = "com.jalvaza.launcher2";
		resource.downloadUrl = "https://apitest.themestore.example/themes/download/index/c/M0_gui_002?channelId=" + StoreConfig.channelId;
		resource.classOne = 50097;
		SwitcheDialog d= new SwitcheDialog(context, R.style.SwitcheDialog, showText, resource, packageName, apkPath);
		d.show();
	}

}
