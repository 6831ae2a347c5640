/*
 * Application subclass that keeps a static reference to itself in onCreate, so static code can
 * reach an application Context.
 */
package com.jalvaza.android.utils.app;

import android.app.Application;
import android.content.Context;

public class BRApplication extends Application {

	private static BRApplication sInstance;

	public static final Context getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		sInstance = this;

	}

}
