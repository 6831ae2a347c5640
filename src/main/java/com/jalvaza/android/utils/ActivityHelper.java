package com.jalvaza.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.jalvaza.android.utils.app.BRApplication;

public class ActivityHelper {

	public static Context getGlobalApplicationContext() {
		return BRApplication.getInstance();
	}

	public static String getCurrentVersionName() {
		Context context = getGlobalApplicationContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static void showToast(int resId) {
		Toast.makeText(getGlobalApplicationContext(), resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(getGlobalApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(String text) {
		Toast.makeText(getGlobalApplicationContext(), text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 跳转到指定Activity
	 */
	public static void switchTo(Activity activity, Class<?> clazz, Intent intent, boolean finishCurrentActivity) {
		intent.setClass(activity, clazz);
		activity.startActivity(intent);
		if (finishCurrentActivity) {
			activity.finish();
		}
	}
}
