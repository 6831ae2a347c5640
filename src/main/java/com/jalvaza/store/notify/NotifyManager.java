package com.jalvaza.store.notify;

import com.jalvaza.store.download.DownloadTask2;

/**
 * 网络恢复时唤醒因断网失败而等待在DownloadTask2.lock上的下载任务
 */
public class NotifyManager {

	private static NotifyManager instance = new NotifyManager();

	public static NotifyManager getInstance() {
		return instance;
	}

	public void onNetworkAvailable() {
		synchronized (DownloadTask2.lock) {
			DownloadTask2.lock.notifyAll();
		}
	}
}
