/*
 * Broadcast receiver that logs the action of whatever intent it receives and then starts
 * LockService; the action is never checked.
 */
package com.example.zzb.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.launcher3d.utils.Logger;

public class BootCompleteReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("on service destroy --- > " + intent.getAction());
		
		Intent serviceIntent = new Intent(context, LockService.class);
		context.startService(serviceIntent);
	}

}
