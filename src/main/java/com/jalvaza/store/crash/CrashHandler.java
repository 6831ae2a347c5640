/*
 * Installs itself as the process-wide uncaught exception handler. It remembers the handler that
 * was installed before it, so init must run before any crash is handled. Each crash is printed and
 * written to the crash log. A crash that comes within 60000 ms of the last stored crash time is
 * passed to the earlier handler; any other crash, or any crash while no context is set, exits the
 * app through the wallpaper activity's instance.
 */
package com.jalvaza.store.crash;

import android.content.Context;

import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import java.lang.Thread.UncaughtExceptionHandler;

public class CrashHandler implements UncaughtExceptionHandler {

	private Context context;
	private UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
	}

	public void init(Context context) {
		this.context = context;

		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ex.printStackTrace();
		CrashLogger.logException(ex);
		if (context != null) {
			long lastTime = LauncherSettings.getLogTime(context);
			long currentTime = System.currentTimeMillis();
			// The new time is stored before the check runs, so each crash restarts the one-minute
			// window.
			LauncherSettings.setLogTime(context, currentTime);

			// a second crash within a minute goes to the system handler
			if (lastTime != 0 && currentTime - lastTime <= 60000) {
				defaultHandler.uncaughtException(thread, ex);
				return;
			}
		}
		ShowWallpaperFragmentActivty.getInstance().exitApp();
	}
}
