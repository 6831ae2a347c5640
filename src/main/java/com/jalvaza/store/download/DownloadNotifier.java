package com.jalvaza.store.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.util.StoreUtils;

import java.io.File;

/**
 * 下载进度的通知：按阶段发出开始、进行、成功、取消的广播（带package_name、resource_id、progress），
 * 在通知栏显示进度，下载完的apk交给安装
 */
public class DownloadNotifier implements DownloadListener2 {

	private Context context;
	private Resource resource;
	private String startAction;
	private String runningAction;
	private String successAction;
	private String cancelAction;
	private boolean notificationEnabled = true;
	private boolean silent;
	private NotificationCompat.Builder builder;

	public DownloadNotifier(Context context, Resource resource, String startAction, String runningAction,
			String successAction, String cancelAction) {
		this.context = context.getApplicationContext();
		this.resource = resource;
		this.startAction = startAction;
		this.runningAction = runningAction;
		this.successAction = successAction;
		this.cancelAction = cancelAction;
		builder = new NotificationCompat.Builder(this.context).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(resource.resourceName);
	}

	public void setNotificationEnabled(boolean enabled) {
		this.notificationEnabled = enabled;
	}

	/** 静默下载：不显示通知，下载完也不弹安装 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	@Override
	public void onStart(int progress) {
		broadcast(startAction, progress);
		notify("下载中", progress);
	}

	@Override
	public void onProgress(int progress, File file) {
		broadcast(runningAction, progress);
		notify("下载中", progress);
	}

	@Override
	public void onComplete(File apk) {
		PackageCache.apkFileNames.put(resource.packageName, apk.getName());
		broadcast(successAction, 100);
		if (notificationEnabled && !silent) {
			NotificationManagerCompat.from(context).cancel(resource.resourceId);
			if (apk.getName().endsWith(".apk")) {
				StoreUtils.installApk(context, apk);
			}
		}
	}

	@Override
	public void onError(int type, int progress) {
		broadcast(cancelAction, progress);
		notify("下载失败", progress);
	}

	@Override
	public void onPaused() {
		broadcast(cancelAction, -1);
		notify("已暂停", -1);
	}

	private void broadcast(String action, int progress) {
		if (action == null) {
			return;
		}
		Intent intent = new Intent(action);
		intent.putExtra("package_name", resource.packageName);
		intent.putExtra("resource_id", resource.resourceId);
		intent.putExtra("progress", progress);
		context.sendBroadcast(intent);
	}

	private void notify(String text, int progress) {
		if (!notificationEnabled || silent) {
			return;
		}
		builder.setContentText(text);
		if (progress >= 0) {
			builder.setProgress(100, progress, false);
		}
		NotificationManagerCompat.from(context).notify(resource.resourceId, builder.build());
	}
}
