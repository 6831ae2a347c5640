/*
 * Handles connectivity broadcasts: it recomputes the network type into NetworkLimits.maxRetries
 * and passes the new value to registered NetworkStateListeners. When the new type is not 0, it
 * also runs the update checks, a login check and NotifyManager's network-available hook.
 */
package com.jalvaza.store.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvaza.store.config2.NetworkLimits;
import com.jalvaza.store.notify.NotifyManager;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.update.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {

	/**
	 * Points at the most recently constructed receiver.
	 */
	public static NetworkChangeReceiver instance;
	
	private List<NetworkStateListener> listeners = new ArrayList<NetworkStateListener>();
	
	public NetworkChangeReceiver() {
		instance = this;
	}
	
	public static NetworkChangeReceiver getInstance() {
		return instance;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		updateNetworkState(context);

		// Type 0 means no usable network, so the follow-up work is skipped.
		if (NetworkLimits.maxRetries != 0) {
			UpdateChecker.checkAndSyncFlag(context);
			UpdateChecker.refreshDaily(context);
			
			ShowWallpaperFragmentActivty.getInstance().checkLogin();
			
			if (NotifyManager.getInstance() != null) {
				NotifyManager.getInstance().onNetworkAvailable();
			}
		}
		
	}

	public void updateNetworkState(Context context) {
		// openConnection and sendRequest read this static value to choose a proxy; listeners are
		// called in registration order.
		NetworkLimits.maxRetries = HttpCommunicator.getNetworkType(context);
		
		for (int i = 0; i < listeners.size(); i ++) {
			listeners.get(i).onNetworkChanged(NetworkLimits.maxRetries);
		}
	}
	
	public void addListener(NetworkStateListener l) {
		listeners.add(l);
	}
	
	public void removeListener(NetworkStateListener l) {
		listeners.remove(l);
	}
	
}
