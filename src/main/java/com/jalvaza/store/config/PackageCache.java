/*
 * Holds process-wide static state for the store and fills two parts of it from the device: the
 * names of installed packages and the contents of the download folders. scanDownloadedFiles reads
 * its folder paths from StoreConfig, so StoreConfig.init should run first. Before that, the paths
 * rest on an empty storage root, such as "/jalvaza_download/shangcheng/themes/". Both methods
 * clear their collections before refilling them, so each call replaces the previous result rather
 * than adding to it.
 */
package com.jalvaza.store.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalvaza.store.download.DownloadTask2;
import com.example.zzb.screenlock.entity.Module;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.UpdateResource;
import com.example.zzb.screenlock.entity.UserInfoResource;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PackageCache {
	public static Module module;
	public static boolean resourcesLoaded;
	public static int pendingCount;
	public static List<String> installedPackages = new ArrayList<String>();
	public static HashMap<String, String> apkFileNames= new HashMap<String, String>();
	/**
	 * A LinkedHashMap, so iteration follows the order in which ids were inserted.
	 */
	public static LinkedHashMap<Integer,DownloadTask2> itemsById = new LinkedHashMap<Integer,DownloadTask2>();
	public static HashMap<Integer,Resource> resourcesById = new HashMap<Integer,Resource>();
	public static Map<String,Integer> idByName = new HashMap<String,Integer>();
	public static List<String> wallpaperNames = new ArrayList<String>();
	public static List<String> themeNames = new ArrayList<String>();
	public static boolean wallpaperLoaded;
	public static String shareUrl="http://apitest.wallpaper-store.example/wallpaper/default/share";
	public static UserInfoResource userInfo;
	public static UpdateResource updateInfo;
	
	public static void loadInstalledPackages(Context context){
		// Cleared first so that packages removed since the last call do not linger; flag 0 asks
		// for basic package info only.
		installedPackages.clear();
		List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packageInfos.size(); i++) {
			installedPackages.add(packageInfos.get(i).packageName);
		}
	}
	//扫描downloaded文件夹，获取文件名
	public static void scanDownloadedFiles(Context context) {
		File[] files;
		apkFileNames.clear();
		PackageManager pm = context.getPackageManager();
		PackageInfo pi_file;
		// Accepts names containing ".apk" or "brt" anywhere after the first character, so "a.apk"
		// and "x.apk.tmp" match but ".apk" alone does not; listFiles gives null for a missing
		// folder, which the check below handles.
		files = new File(StoreConfig.themesDir).listFiles(new FileFilter() {
			public boolean accept(File file) {
				return (file.getName().indexOf(".apk") > 0 || file.getName()
						.indexOf("brt") > 0);
			}
		});
		if (files != null) {
			int length = files.length;
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					// An archive that cannot be parsed yields null or throws, and either way that
					// file is skipped and the scan goes on. Keys are package names, so a package
					// found in a later folder replaces the file name recorded from an earlier one.
					try {
						pi_file = pm.getPackageArchiveInfo(
								files[i].getPath(),
								PackageManager.GET_ACTIVITIES);
						if (pi_file != null)
							apkFileNames.put(pi_file.packageName,
									files[i].getName());
					} catch (Exception e) {
					}
				}
			}
		}

		files = new File(StoreConfig.liveWallpaperDir)
				.listFiles(new FileFilter() {
					public boolean accept(File file) {
						return (file.getName().indexOf(".apk") > 0);
					}
				});
		if (files != null) {
			int length = files.length;
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					try {
						pi_file = pm.getPackageArchiveInfo(files[i].getPath(),
								PackageManager.GET_ACTIVITIES);
						if (pi_file != null)
							apkFileNames.put(pi_file.packageName,
									files[i].getName());
					} catch (Exception e) {
					}
				}
			}
		}
		
		files = new File(StoreConfig.otherDir).listFiles(new FileFilter() {
			public boolean accept(File file) {
				return (file.getName().indexOf(".apk") > 0);
			}
		});
		if (files != null) {
			int length = files.length;
			if (length != 0) {
				for (int i = 0; i < length; i++) {
					try {
						pi_file = pm.getPackageArchiveInfo(files[i].getPath(),
								PackageManager.GET_ACTIVITIES);
						if (pi_file != null)
							apkFileNames.put(pi_file.packageName,
									files[i].getName());
					} catch (Exception e) {
					}
				}
			}
		}

		// 获取壁纸下载目录下的文件名
		files = new File(StoreConfig.brWallpaperDir).listFiles(new FileFilter() {
			public boolean accept(File file) {
				return (file.getName().indexOf(".jpg") > 0);
			}
		});
		if (files != null) {
			// The list is cleared only when the folder can be listed, so a missing folder keeps
			// the previous names.
			wallpaperNames.clear();
			int len = files.length;
			if (len != 0) {
				for (int i = 0; i < len; i++) {
					String wallpaperName = files[i].getName();
					// The filter guarantees ".jpg" past index 0, so a dot is always found:
					// "sunset.jpg" gives "sunset" and "a.b.jpg" gives "a.b".
					int indexOf = wallpaperName.lastIndexOf(".");
					String substring = files[i].getName().substring(0, indexOf);
					wallpaperNames.add(substring);
				}
			}
		}
	}
}
