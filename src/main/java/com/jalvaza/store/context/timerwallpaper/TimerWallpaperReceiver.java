package com.jalvaza.store.context.timerwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.jalvaza.store.LauncherSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TimerWallpaperReceiver extends BroadcastReceiver {
	private static ExecutorService executor = Executors.newFixedThreadPool(1);

	@Override
	public void onReceive(Context context, Intent intent) {
		int loadFlag = LauncherSettings.getLoadFlag(context);
		int loadType = LauncherSettings.getLoadType(context);
		updateChangeTime(context);
		
		SimpleDateFormat df = new SimpleDateFormat("HHmm");//设置日期格式
		String curTime = df.format(new Date());
		if (LauncherSettings.isTimerWallpaperRestMode(context)) {
			int time = Integer.valueOf(curTime);
			if (time < 384 && time > 128) {

				try {
					String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
					boolean is24 = timeFormat.equals("24");
					if (is24) {
						return;
					} else if (Calendar.getInstance().get(Calendar.AM_PM) == 0) {
						return;
					}

				} catch (Exception e) {
				}
			}
		}
		executor.submit(new WallpaperRefreshTask(context, loadFlag, loadType));
	}

	private void updateChangeTime(Context context) {
		SimpleDateFormat df = new SimpleDateFormat("MM,dd,HH,mm,ss");//设置日期格式
		String[] timeStr = df.format(new Date()).split(",");
		long time = 0;
		for (int i = 0; i < timeStr.length; i++) {
			int sed = Integer.valueOf(timeStr[i]);
			if (i == 0) {
				time += sed * 30 * 24 * 60 * 60;
			}
			if (i == 1) {
				time += sed * 24 * 60 * 60;
			}
			if (i == 2) {
				time += sed * 60 * 60;
			}
			if (i == 3) {
				time += sed * 60;
			}
			if (i == 4) {
				time += sed;
			}
		}
		LauncherSettings.setTimerWallpaperChangeTime(context, time);
	}

}
