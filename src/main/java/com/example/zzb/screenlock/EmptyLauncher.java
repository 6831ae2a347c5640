/*
 * Activity that, when started, launches LockService and forwards the user to a real home app. It
 * lists every activity answering the home intent; if no saved launcher exists or FileProviderUtils
 * rejects the saved one, it shows a chooser that stores the pick and opens it, otherwise it opens
 * the saved launcher directly. It then starts the wallpaper service by action within its own
 * package. Any exception in this sequence closes the activity.
 */
package com.example.zzb.screenlock;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.imageloader.utils.FileProviderUtils;

public class EmptyLauncher extends Activity{
	Handler handler = new Handler();
	List<ResolveInfo> resolvedActivities;
	int screenWidth;
	final String homeAdUrl = "http://api.wallpaper.example/wallpaper/default/?name=homead";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_launcher);
        screenWidth=ScreenLockUtils.getScreenWidth(this);
        startService(new Intent(this,LockService.class));
        // The whole sequence is guarded: a failure in querying, choosing or starting services
        // finishes the activity.
        try {
       	 Intent mainHomeIntent = new Intent(Intent.ACTION_MAIN);
	   	     mainHomeIntent.addCategory(Intent.CATEGORY_HOME);
	   	     mainHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
	   	     mainHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   	     // Stored for showHomeChooser, which must run after this assignment.
	   	     resolvedActivities = getPackageManager().queryIntentActivities(mainHomeIntent, 0);
	   	     String defaultLauncher = ScreenLockPrefs.getDefaultLauncher(this);
	   	  Logger.log("get home --- > " + resolvedActivities.size() + " " +defaultLauncher);
	   	  // The null check comes first, but isEmpty also covers null; either way the chooser is
	   	  // shown.
	   	  if(defaultLauncher == null || TextUtils.isEmpty(defaultLauncher) || !FileProviderUtils.isDefaultLauncherValid(this, defaultLauncher)) {
	   		  showHomeChooser();
	   	  }else {
	   		// A failure here is swallowed, so the wallpaper service below is still started.
	   		try {
	   		 String version = getPackageManager().getPackageInfo( getPackageName(), 0 ).versionName;
				launchSavedHome();
			} catch (Exception e) {
			}
	   	  }
		 // finish in launchSavedHome only schedules closing, so this service start still runs on
		 // that path.
		 Intent intent = new Intent("com.jalvaza.picturestore.ACTION_WALLPAPER_SERVICE");
		 intent.setPackage(getPackageName());
		 startService(intent);
		} catch (Exception e) {
			finish();
		}
	}
	
	private void showHomeChooser() {
		List<String> items = new ArrayList<String>();
		List<Drawable> icons = new ArrayList<Drawable>();
		PackageManager pm = getPackageManager();
		final HashMap<String, String> packageNames = new HashMap<String, String>();
		for(ResolveInfo info : resolvedActivities) {
			Logger.log("get home --- > " + info.activityInfo.packageName);
			// This app's own home activity is left out, so the user cannot choose it and loop back
			// here.
			if(getPackageName().equals(info.activityInfo.packageName)) {
				continue;
			}
			String label = info.loadLabel(pm) + "";
			Drawable icon = info.loadIcon(pm);
			items.add(label );
			// Labels key the map, so two launchers with the same label map to whichever package
			// was listed last.
			packageNames.put(label, info.activityInfo.packageName); 
			icons.add(icon);
		}
		// Array positions follow the filtered order, so index which from the dialog matches both
		// strings and drawables.
		final String[] strings = new String[items.size()];
		Drawable[] drawables = new Drawable[icons.size()];
		for(int i = 0; i < items.size();i++) {
			strings[i] = items.get(i);
			drawables[i] = icons.get(i);
		}
		final SimpleChooseDialog dialog = new SimpleChooseDialog(this);
		// Backing out of the dialog closes the activity without saving anything.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.setTitle("选择需要跳转的桌面应用");
		dialog.setItemsWithIcons(drawables, strings, -1, new SimpleChooseDialog.OnChooseListener() {
			@Override
			public void onChosen(int which, View view) {
				// The label at the chosen index is mapped back to its package name.
				String label = strings[which];
				String packageName = packageNames.get(label);
				ScreenLockPrefs.setDefaultLauncher(EmptyLauncher.this, packageName);
				Intent mainHomeIntent = new Intent(Intent.ACTION_MAIN);
		   	     mainHomeIntent.addCategory(Intent.CATEGORY_HOME);
		   	     mainHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		   	     // Restricting the intent to one package opens that launcher without the system
		   	     // chooser.
		   	     mainHomeIntent.setPackage(packageName);
		   	     startActivity(mainHomeIntent);
				// The choice is saved before launching, so the next start skips the chooser.
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
	
	public void launchSavedHome() {
     	// Reads the preference again rather than taking it from onCreate.
     	String defaultLauncher = ScreenLockPrefs.getDefaultLauncher(this);
       	 Intent mainHomeIntent = new Intent(Intent.ACTION_MAIN);
	   	     mainHomeIntent.addCategory(Intent.CATEGORY_HOME);
	   	     mainHomeIntent.addCategory(Intent.CATEGORY_DEFAULT);
	   	     mainHomeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	   	     // The saved package name limits resolution to that launcher.
	   	     mainHomeIntent.setPackage(defaultLauncher);
	   	     startActivity(mainHomeIntent);
	   	     finish();
	}
}
