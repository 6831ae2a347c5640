/*
 * Display helpers. They read screen metrics through the application-wide Context and convert dp to
 * pixels. The flags report the SDK level at class load.
 */
package com.jalvaza.imagediy.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.jalvaza.android.utils.app.BRApplication;

@TargetApi(14)
public class DensityUtils {

	private static int cachedMode = -1;
	private static Boolean cachedFlagA;
	private static Boolean cachedFlagB;
	private static Boolean cachedFlagC;
	private static Integer cachedSize;

	public static float density;
	public static boolean isIcsOrLater = android.os.Build.VERSION.SDK_INT >= 14;
	public static boolean isHoneycombOrLater = android.os.Build.VERSION.SDK_INT >= 11;
	public static boolean isPreHoneycomb = android.os.Build.VERSION.SDK_INT < 11;

	public static float dpToPx(float dp) {
		// Scales by densityDpi over the 160dpi baseline. For example, 10dp at 480dpi gives 10 × 3
		// = 30px.
		return dp * (getDisplayMetrics().densityDpi / 160.0f);
	}

	public static DisplayMetrics getDisplayMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		// Relies on BRApplication.onCreate having already stored the instance.
		WindowManager wm = (WindowManager) BRApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		return dm;
	}

}
