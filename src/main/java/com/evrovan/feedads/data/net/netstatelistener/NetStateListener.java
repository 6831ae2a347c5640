package com.evrovan.feedads.data.net.netstatelistener;

/**
 * 网络状态变化; 实现者只覆盖关心的回调
 */
public interface NetStateListener {

  default void onWifiState() {
  }

  default void onDataNetState() {
  }

  default void onNoNetworkState() {
  }

  default void onConnected() {
  }

  default void onNetworkChanged() {
  }

  default void onDisconnected() {
  }
}
