/*
 * Exposes a theme package's display name, package name, apk path and preview images, one of them
 * scaled by a sample size.
 */
package com.jalvaza.store.theme.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface ThemeResource {
	Bitmap getPreview(int sampleSize);
	
	ArrayList<Drawable> getPreviews();
	String getName();
	
	String getPackageName();
	
	String getApkPath();
}
