/*
 * Runs as a foreground service and returns a local binder whose getService hands in-process
 * clients the service instance itself; its lifecycle methods only log and delegate to Service.
 */
package com.jalvaza.store.context;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.jalvaza.gn.R;

public class PictureStoreService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		public PictureStoreService getService() {
			return PictureStoreService.this;
		}

	}

	private final IBinder binder = new LocalBinder();

	@Override
	public void onCreate() {

		super.onCreate();
		startForeground(R.drawable.ic_launcher, new Notification());
		System.out.println("start Launcher Service...");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("service onStartCommand...");
		// Adds START_FLAG_REDELIVERY to the incoming flags before delegating to the base
		// implementation.
		return super.onStartCommand(intent, flags | Service.START_FLAG_REDELIVERY,
				startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("stop Launcher Service.");
	}

}
