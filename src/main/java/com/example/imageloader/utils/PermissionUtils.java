package com.example.imageloader.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for those not granted yet, then sorts the answer into granted, denied and denied for good.
 */
public class PermissionUtils {

	public interface GrantedCallback {
		void onGranted();
	}

	public interface ResultCallback extends GrantedCallback {
		void onDenied(String... permissions);

		void onDeniedForever(String... permissions);
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode, GrantedCallback callback) {
		String[] denied = getDenied(activity, permissions);
		if (denied.length == 0) {
			callback.onGranted();
		} else {
			ActivityCompat.requestPermissions(activity, denied, requestCode);
		}
	}

	public static void handlePermissionResult(Activity activity, String[] permissions, ResultCallback callback) {
		String[] denied = getDenied(activity, permissions);
		if (denied.length == 0) {
			callback.onGranted();
			return;
		}
		for (String permission : denied) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				callback.onDeniedForever(denied);
				return;
			}
		}
		callback.onDenied(denied);
	}

	private static String[] getDenied(Activity activity, String[] permissions) {
		List<String> denied = new ArrayList<String>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				denied.add(permission);
			}
		}
		return denied.toArray(new String[denied.size()]);
	}
}
