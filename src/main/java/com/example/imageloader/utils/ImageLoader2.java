/*
 * Loads bitmaps for ImageViews from a memory cache, a disk file, a local path or an HTTP download
 * on a pool of six threads, then posts them back to the view's UI thread. display records in
 * viewUrls the URL each view should show. Both the background task and the UI task check that map,
 * so a view that was reused for another URL, or dropped, is left alone. Cache keys append the
 * shared sampleSize to the URL, and decodeFile uses the same value for subsampling. A callback
 * registered for a URL fires once, after its bitmap is set. init must run before getInstance
 * returns a loader.
 */
package com.example.imageloader.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.jalvaza.launcher3d.utils.AnimatorHelper;
import com.jalvaza.launcher3d.utils.Logger;
import com.example.zzb.baseframework.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {

	private static ImageLoader2 instance;

	public static void init(Context context) {
		init(context, 0x55000000);
	}

	/**
	 * Only the first call creates the instance and sets the placeholder color; later calls, even
	 * with another color, change nothing.
	 */
	public static void init(Context context, int defaultColor) {
		if (instance == null) {
			instance = new ImageLoader2(context);
			defaultColorDrawable = new ColorDrawable(defaultColor);
		}
	}

	/**
	 * The placeholder drawable is static and shared by all loaders, so this color applies only if
	 * none was set before.
	 */
	public ImageLoader2(Context context, int defaultColor) {
		this(context);
		if (defaultColorDrawable == null)
			defaultColorDrawable = new ColorDrawable(defaultColor);
	}

	/**
	 * you should call "init" first
	 */
	public static ImageLoader2 getInstance() {
		return instance;
	}

	/**
	 * Forgetting every view's URL makes pending tasks for those views stop at their next URL
	 * check; files on disk are kept.
	 */
	public void clearCache() {
		viewUrls.clear();
		memoryCache.clear();
	}

	public String getViewUrl(ImageView view) {
		return viewUrls.get(view);
	}

	/**
	 * Only used as a switch: nonzero means a placeholder is shown on a cache miss, but
	 * showPlaceholder never reads this resource.
	 */
	int placeholderResId = R.drawable.checkbox_unchecked;

	public static interface DisplayCallback {
		public void onImageLoaded(ImageView view, String url);
	}

	ExecutorService executor;

	MemoryCache memoryCache = new MemoryCache();

	DiskCache diskCache;
	/**
	 * Weak keys let a view that is no longer referenced fall out of the map; the map is
	 * synchronized because pool threads read it while the UI thread writes it.
	 */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private static ColorDrawable defaultColorDrawable;
	private HashMap<String, Runnable> pendingTasks = new HashMap<String, Runnable>();
	/**
	 * Created lazily by putCallback and keyed by URL, so a later callback for the same URL
	 * replaces the earlier one.
	 */
	private HashMap<String, DisplayCallback> callbacks;
	private boolean fullLoad;
	/**
	 * Each display or loadBitmap call overwrites this, and both the cache key suffix and decode
	 * subsampling read it; e.g. "a.png" with sampleSize 2 is cached as "a.png2".
	 */
	int sampleSize = 1;
	boolean animate = true;

	public ImageLoader2(Context context) {
		// Dots in the package name become underscores to form the cache folder name.
		diskCache = new DiskCache(context, context.getPackageName().replace(".", "_"));
		executor = Executors.newFixedThreadPool(6);
	}

	/**
	 * 回调在BitmapDisplayTask的run执行
	 * 
	 * @param url
	 * @param callback
	 */
	public void putCallback(String url, DisplayCallback callback) {
		if (callbacks == null)
			callbacks = new HashMap<String, ImageLoader2.DisplayCallback>();
		callbacks.put(url, callback);
	}

	public void setAnimate(boolean animate) {
		this.animate = animate;
	}

	public void display(String url, ImageView view, int sampleSize) {
		if (view == null)
			return;
		this.sampleSize = sampleSize;
		// Recording the URL first makes any earlier load for this view stale, since its tasks
		// compare their URL with this entry.
		viewUrls.put(view, url);

		// search cache
		Bitmap bitmap = memoryCache.get(url + this.sampleSize);
		if (bitmap != null) {
			boolean isBig = fullLoad;
			Logger.log("imageloader need ful 2--- >" + fullLoad + " " + bitmap.getHeight() + " " + url);
			view.setImageBitmap(bitmap);
			notifyCallback(view);
		} else {
			// On a miss the load is queued and the placeholder shows until the posted result
			// replaces it.
			loadAsync(url, view);
			if (placeholderResId != 0)
				showPlaceholder(view);
		}
	}

	public void showPlaceholder(ImageView view) {
		if (placeholderDrawable == null)
			view.setImageDrawable(defaultColorDrawable);
		else {
			view.setImageDrawable(placeholderDrawable);
		}
	}

	public void display(String url, ImageView view) {
		display(url, view, 1);
	}

	private void loadAsync(String url, ImageView view) {
		ImageRequest request = new ImageRequest(url, view);
		executor.submit(new BitmapLoadTask(request));
	}

	/**
	 * Uses whatever sample size the last display or loadBitmap call set.
	 */
	public Bitmap loadBitmap(String iconPath) {
		return loadBitmap(iconPath, sampleSize);
	}

	public Bitmap loadBitmap(String iconPath, int sampleSize) {
		this.sampleSize = sampleSize;
		final File tempFile;
		Bitmap bitmap;
		// search cache
		bitmap = memoryCache.get(iconPath + this.sampleSize);
		if (bitmap != null && !bitmap.isRecycled()) {
			return bitmap;
		}

		// search disk
		File iconFile = diskCache.getIconFile(iconPath + this.sampleSize);
		bitmap = decodeFile(iconFile);
		if (bitmap != null) {
			Logger.log("imageloader set bitmap --- > 3333 " + bitmap.getWidth() + "x" + bitmap.getHeight());
			return bitmap;
		}

		if (iconPath.startsWith("file://")) {
			Logger.log("display file --- >" + iconPath);
			tempFile = new File(iconPath.substring(7));
		} else {
			tempFile = iconFile;
		}

		// search file
		bitmap = decodeFile(tempFile);
		if (bitmap != null) {
			Logger.log("imageloader set bitmap --- > 4444 " + bitmap.getWidth() + "x" + bitmap.getHeight());
			return bitmap;
		}

		HttpURLConnection conn = null;
		try {
			if (!tempFile.exists())
				tempFile.createNewFile();
			// 下载
			URL url;
			final long t1 = System.currentTimeMillis();
			url = new URL(iconPath);
			conn = (HttpURLConnection) url.openConnection();
			// Connect and read each time out after 30 seconds.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.setInstanceFollowRedirects(true);

			InputStream input = null;
			// Connect or read failures are printed and leave input null, so the method falls
			// through to return null.
			try {
				conn.connect();
				input = conn.getInputStream();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (input != null) {
				Logger.log("get bitmap from internet --- > " + (System.currentTimeMillis() - t1));
				// The downloaded image is decoded at full size; sampleSize is only applied when a
				// file is decoded.
				final Bitmap bmp = BitmapFactory.decodeStream(input);
				Logger.log("get bitmap from internet --- > " + (System.currentTimeMillis() - t1) + " " + tempFile.getAbsolutePath());
				// The file is written on a separate thread, so the caller gets the bitmap without
				// waiting for compression.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							OutputStream fos = null;
							fos = new FileOutputStream(tempFile);
							CompressFormat format = CompressFormat.PNG;
							// Images wider than 512 pixels are saved as JPEG at quality 90,
							// narrower ones as PNG.
							if (bmp.getWidth() > 512)
								format = CompressFormat.JPEG;
							if (bmp.compress(format, 90, fos)) {
								fos.flush();
								fos.close();
							}
							Logger.log("get bitmap from internet --- > " + (System.currentTimeMillis() - t1));
						} catch (Exception e) {
						}

					}
				}).start();
				return bmp;
			}
		} catch (Exception e) {
			System.out.println("icon url exception --- >" + e.toString());
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	/**
	 * Runs on the pool: returns early if the view now wants another URL, loads and caches the
	 * bitmap, checks the URL again, then hands a BitmapDisplayTask to the UI thread even when the
	 * bitmap is null.
	 */
	class BitmapLoadTask implements Runnable {

		ImageRequest request;

		BitmapLoadTask(ImageRequest request) {
			this.request = request;
		}

		@Override
		public void run() {
			if (isUrlChanged(request))
				return;
			Bitmap loadBitmap = loadBitmap(request.url);
			boolean isBig = fullLoad;
			if (loadBitmap != null)
				memoryCache.put(request.url + ImageLoader2.this.sampleSize, loadBitmap);
			if (isUrlChanged(request))
				return;
			if (loadBitmap != null)
				Logger.log("imageloader set bitmap --- > 1111 " + loadBitmap.getWidth() + "x" + loadBitmap.getHeight());
			BitmapDisplayTask task = new BitmapDisplayTask(loadBitmap, request);
			try {
				// getHandler returns null while the view is not attached; the resulting exception
				// falls back to runOnUiThread on the view's Activity context.
				request.view.getHandler().post(task);
				if (loadBitmap != null)
					Logger.log("imageloader set bitmap --- > 00000  " + loadBitmap.getWidth() + "x" + loadBitmap.getHeight());
			} catch (Exception e) {
				Activity activity = (Activity) request.view.getContext();
				activity.runOnUiThread(task);
			}

		}
	}

	/**
	 * On the UI thread, sets the bitmap with an optional fade and fires the URL's callback, or
	 * shows the placeholder when loading gave null.
	 */
	class BitmapDisplayTask implements Runnable {

		Bitmap bitmap;
		ImageRequest request;

		public BitmapDisplayTask(Bitmap bm, ImageRequest request) {
			this.bitmap = bm;
			this.request = request;

		}

		@Override
		public void run() {
			Logger.log("imageloader set bitmap --- > 0000 " + bitmap + " " + (isUrlChanged(request) && isViewDetached(request)));
			if (isUrlChanged(request) || isViewDetached(request))
				return;
			if (bitmap != null) {
				Logger.log("imageloader set bitmap --- > " + bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.isRecycled());
				request.view.setImageBitmap(bitmap);
				if (animate)
					AnimatorHelper.fadeDefault(request.view, true, null);
				notifyCallback(request.view);
			} else {
				showPlaceholder(request.view);
			}
		}

	}

	/**
	 * True when the view has no URL entry, as after clearCache.
	 */
	boolean isViewDetached(ImageRequest request) {
		String url = viewUrls.get(request.view);
		if (url == null)
			return true;
		return false;
	}

	/**
	 * Stale if the view's current URL is missing or different, e.g. a list row that was reused for
	 * another item.
	 */
	boolean isUrlChanged(ImageRequest request) {
		String requestUrl = viewUrls.get(request.view);
		if (requestUrl == null || !requestUrl.equals(request.url))
			return true;
		return false;
	}

	/**
	 * Yields null when the file is missing or is not an image, and any exception is also turned
	 * into null.
	 */
	private Bitmap decodeFile(File tempFile) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Logger.log("imageloader set bitmap --- > 5555  " + sampleSize);
			bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
		} catch (Exception e) {
		}
		return bitmap;
	}

	private class ImageRequest {
		public String url;
		public ImageView view;

		public ImageRequest(String url, ImageView imageView) {
			this.url = url;
			this.view = imageView;
		}
	}

	/**
	 * The callback is looked up by the view's current URL and removed after it runs, so each
	 * registration fires at most once.
	 */
	private void notifyCallback(ImageView view) {
		if (callbacks != null) {
			String url = viewUrls.get(view);
			DisplayCallback callback = callbacks.get(url);
			if (callback != null) {
				callback.onImageLoaded(view, url);
				callbacks.remove(url);
			}
		}
	}

	private ColorDrawable placeholderDrawable;
}
