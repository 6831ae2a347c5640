package com.example.screenlock.preferences;

import android.content.Context;
import android.content.Intent;

import com.example.zzb.screenlock.SearchWebActivity;

/**
 * The day's promotion page: checked once a day by the lock service, opened in SearchWebActivity when asked to show it
 */
public class PromoChecker {

	public static void showPromo(Context context, boolean show) {
		ScreenLockPrefs.recordWebAipayLoadedToday(context);
		if (show) {
			context.startActivity(new Intent(context, SearchWebActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
