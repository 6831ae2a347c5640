package com.example.zzb.screenlock;

import android.support.v4.app.FragmentActivity;

/**
 * Host of the password fragments, which register their callback on it
 */
public class BaseLockActivity extends FragmentActivity {

	public interface Callback2 {
	}

	Callback2 callback;

	public void setCallback(Callback2 callback) {
		this.callback = callback;
	}
}
