package com.example.zzb.screenlock.service;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the status bar's notifications for the lock screen (once the user grants notification access) and tells it
 * when they change
 */
public class MyNotificationListenerService extends NotificationListenerService {

	static MyNotificationListenerService sInstance;

	/** The active notifications, as a StatusBarNotification[] at index 0; null while the service is not connected */
	public static List getNotifications() {
		MyNotificationListenerService service = sInstance;
		if (service == null) {
			return null;
		}
		StatusBarNotification[] active = service.getActiveNotifications();
		if (active == null) {
			return null;
		}
		List list = new ArrayList();
		list.add(active);
		return list;
	}

	@Override
	public void onListenerConnected() {
		sInstance = this;
		notifyLockScreen();
	}

	@Override
	public void onListenerDisconnected() {
		sInstance = null;
	}

	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		notifyLockScreen();
	}

	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		notifyLockScreen();
	}

	private void notifyLockScreen() {
		sendBroadcast(new Intent("com.simpletools.screenlock.ACTION_UPDATE_NOTIFICATION"));
	}
}
