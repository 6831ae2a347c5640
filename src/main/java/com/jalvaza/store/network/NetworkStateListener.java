/*
 * Receives the new network type code, 0 to 4, after each connectivity change.
 */
package com.jalvaza.store.network;

public interface NetworkStateListener {

	void onNetworkChanged(int netState);
	
}
