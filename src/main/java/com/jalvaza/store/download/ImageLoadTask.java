package com.jalvaza.store.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.jalvaza.store.config.StoreConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片到本地缓存目录（已有则直接读），解码后交给Handler（what=10086，arg1=位置，obj=Bitmap）或BitmapCallback
 */
public class ImageLoadTask implements Runnable {

	public interface BitmapCallback {
		Bitmap onBitmapLoaded(Bitmap bitmap, int id);
	}

	private int resourceId;
	private int position;
	private String fileName;
	private int type; // 1主题 2壁纸 3引导壁纸 4动态壁纸 5用户
	private String url;
	private boolean reload;
	private Handler handler;
	private BitmapCallback callback;
	private int priority = Process.THREAD_PRIORITY_BACKGROUND;
	private volatile boolean cancelled;
	private HttpURLConnection connection;

	public ImageLoadTask(Context context, int resourceId, int position, int type, String url, Handler handler) {
		this(context, resourceId, position, "", type, url, false, handler);
	}

	public ImageLoadTask(Context context, int resourceId, int position, String suffix, int type, String url,
			boolean reload, Handler handler) {
		this.resourceId = resourceId;
		this.position = position;
		this.fileName = resourceId + suffix;
		this.type = type;
		this.url = url;
		this.reload = reload;
		this.handler = handler;
	}

	public ImageLoadTask(Context context, String url, BitmapCallback callback, int id, String suffix, int type,
			boolean reload) {
		this(context, id, id, suffix, type, url, reload, null);
		this.callback = callback;
	}

	public ImageLoadTask(Context context, String name, int type, String url) {
		this(context, 0, 0, "", type, url, false, null);
		this.fileName = name + ".jpg";
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void cancel() {
		cancelled = true;
		if (connection != null) {
			connection.disconnect();
		}
	}

	@Override
	public void run() {
		Process.setThreadPriority(priority);
		if (cancelled) {
			return;
		}
		File file = new File(getDirectory(type), fileName);
		try {
			if (reload || !file.exists()) {
				download(file);
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
		if (cancelled) {
			return;
		}
		final Bitmap bitmap = file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
		if (handler != null) {
			Message msg = handler.obtainMessage(10086, position, 0, bitmap);
			handler.sendMessage(msg);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						callback.onBitmapLoaded(bitmap, resourceId);
					}
				}
			});
		}
	}

	private void download(File file) throws Exception {
		file.getParentFile().mkdirs();
		File temp = new File(file.getPath() + ".tmp");
		connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(15000);
		InputStream in = connection.getInputStream();
		OutputStream out = new FileOutputStream(temp);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1 && !cancelled) {
				out.write(buffer, 0, n);
			}
		} finally {
			out.close();
			in.close();
		}
		if (cancelled || !temp.renameTo(file)) {
			temp.delete();
		}
	}

	private static String getDirectory(int type) {
		switch (type) {
		case 1:
			return StoreConfig.themePicCacheDir;
		case 2:
			return StoreConfig.wallpaperCacheDir;
		case 3:
			return StoreConfig.guideWallpaperDir;
		case 4:
			return StoreConfig.liveWallpaperPicCacheDir;
		case 5:
			return StoreConfig.userDir;
		default:
			return StoreConfig.otherCacheDir;
		}
	}
}
