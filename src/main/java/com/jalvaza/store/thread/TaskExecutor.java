package com.jalvaza.store.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 商城共用的线程池：图片、下载等任务在这里执行，未开始的任务可以remove
 */
public class TaskExecutor extends ThreadPoolExecutor {

	private static TaskExecutor instance;

	private TaskExecutor() {
		super(3, 3, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		allowCoreThreadTimeOut(true);
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}
}
