package com.example.screenlock.preferences;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The lock menu's memory clean: ends the background processes of the other apps
 */
public class MemoryCleaner {

	public static void clean(Context context) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
					&& process.pkgList != null) {
				for (String packageName : process.pkgList) {
					if (!packageName.equals(context.getPackageName())) {
						manager.killBackgroundProcesses(packageName);
					}
				}
			}
		}
	}

	/** Free memory in MB */
	public static int getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
		return (int) (info.availMem / (1024 * 1024));
	}
}
