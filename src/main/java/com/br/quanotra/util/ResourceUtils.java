package com.br.quanotra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class ResourceUtils {

	/** The Resources (and assets) of an APK file that is not installed, or null when it can't be opened. */
	public static Resources getResources(String apkPath, Context context) {
		try {
			AssetManager assets = AssetManager.class.newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apkPath);
			Resources resources = context.getResources();
			return new Resources(assets, resources.getDisplayMetrics(), resources.getConfiguration());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
