/*
 * Keeps a repeating alarm for the timer-wallpaper broadcast in step with the stored on/off
 * setting. Each start command reads LauncherSettings. When the setting is on, scheduleAlarm
 * re-arms the alarm so the first broadcast lands one interval after the last recorded wallpaper
 * change. When it is off, cancelAlarm removes the alarm. Both build the same PendingIntent, so the
 * alarm manager treats them as one alarm.
 */
package com.jalvaza.store.context.timerwallpaper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.jalvaza.store.LauncherSettings;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerWallpaperService extends Service {

	/**
	 * Can be started any number of times, because each start re-reads the setting; restarting the
	 * service is how a settings change reaches the alarm.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean enable = LauncherSettings.isTimerWallpaper(this);
		if (enable) {
			scheduleAlarm(this);
		} else {
			cancelAlarm(this);
		}
		System.out.println("start timer wallpaper --- >" + enable);
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The action, request code 0 and flags 0 must match the PendingIntent built in scheduleAlarm,
	 * or cancel would not find the scheduled alarm.
	 */
	private void cancelAlarm(Context context) {
		Intent intent = new Intent("com.jalvaza.picturestore.TIMER_WALLPAPER");
		PendingIntent mSender = PendingIntent
				.getBroadcast(context, 0, intent, 0);
		AlarmManager mAlarmManager = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		mAlarmManager.cancel(mSender);
	}

	private void scheduleAlarm(Context context) {
		int interval = LauncherSettings.getTimerWallpaperInterval(context);
		long current = 0;
		SimpleDateFormat df = new SimpleDateFormat("MM,dd,HH,mm,ss");//设置日期格式
		String[] timeStr = df.format(new Date()).split(",");
		// Folds month, day, hour, minute and second into one seconds count, taking each month as
		// 30 days.
		for (int i = 0; i < timeStr.length; i++) {
			int sed = Integer.valueOf(timeStr[i]);
			if (i == 0) {
				current += sed * 30 * 24 * 60 * 60;
			}
			if (i == 1) {
				current += sed * 24 * 60 * 60;
			}
			if (i == 2) {
				current += sed * 60 * 60;
			}
			if (i == 3) {
				current += sed * 60;
			}
			if (i == 4) {
				current += sed;
			}
		}
		// Seconds since the stored change time. Example with interval 3600: a change 1000 s ago
		// gives delay 2600. A change 4000 s ago exceeds the interval, so delay is 0 and the alarm
		// fires at once.
		int limit = (int) (current - LauncherSettings
				.getTimerWallpaperChangeTime(this));
		int delay;
		if (limit > interval) {
			delay = 0;
		} else {
			delay = interval - limit;
		}

		Intent intent = new Intent("com.jalvaza.picturestore.TIMER_WALLPAPER");
		PendingIntent mSender = PendingIntent
				.getBroadcast(context, 0, intent, 0);
		AlarmManager mAlarmManager = (AlarmManager) (context
				.getSystemService(Context.ALARM_SERVICE));
		mAlarmManager.cancel(mSender);
		// ELAPSED_REALTIME does not wake the device. The interval is kept in seconds, so both the
		// delay and the period are multiplied by 1000 to get milliseconds.
		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + delay * 1000, interval * 1000,
				mSender);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
