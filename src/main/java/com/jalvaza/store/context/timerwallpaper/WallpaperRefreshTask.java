/*
 * Changes the device wallpaper on each run, using either an image from a local folder or one
 * chosen by a server. Two bit masks set this up: one allows sources (local, network on any
 * connection, network off mobile data) and one allows categories. run picks one allowed source and
 * one allowed category at random. For the network path, fetchWallpaper posts the category's class
 * id and then tries setCachedWallpaper before downloadWallpaper; the download may also be saved
 * into the same folder. Most failures fall back to setLocalWallpaper when the local bit is
 * allowed. The static running flag, display size and warning flag are shared by every instance.
 */
package com.jalvaza.store.context.timerwallpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import com.jalvaza.launcher3d.utils.RandomUtil;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.util.StoreUtils;
import com.example.wallpaper.http.HttpClientHelper;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.NetworkUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WallpaperRefreshTask implements Runnable {

	/**
	 * Bit set over sourceFlags; run treats bit 1 as the local folder and bit 4 as permission to
	 * fetch over a mobile network.
	 */
	private int sourceMask = 0;
	private Context context;
	/**
	 * Bit set over typeFlags; each set bit is a category that may be requested from the server.
	 */
	private int categoryMask;
	final static String wallpaperDir = StoreConfig.brWallpaperDir;
	/**
	 * Set while a run is in progress so a second run that starts meanwhile returns at once;
	 * cleared in run's finally.
	 */
	static boolean running;

	public WallpaperRefreshTask(Context context, int mask1, int mask2) {
		this.context = context;
		this.sourceMask = mask1;
		this.categoryMask = mask2;
		// Reads the display size only when the static fields are still zero, so just the first
		// instance queries the WindowManager.
		if (screenHeight == 0) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(dm);
			screenHeight = dm.heightPixels;
			screenWidth = dm.widthPixels;
		}
	}

	// server class ids, matched by index with typeFlags
	public static final int[] classIds = new int[] { 15, 3, 41, 10, 16, 17, 13, 7 };

	@SuppressLint("UseSparseArrays")
	public static final int[] typeFlags = new int[] { 0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80 };

	/**
	 * Maps each single-bit type flag to the class id at the same index, e.g. 0x04 to 41, for the
	 * server request.
	 */
	public static final SparseArray<Integer> classIdByType = new SparseArray<Integer>();
	static {
		for (int i = 0; i < typeFlags.length; i++) {
			classIdByType.put(typeFlags[i], classIds[i]);
		}
	}

	public static final int[] sourceFlags = new int[] { 1, 4, 2 };

	static int screenHeight;

	static int screenWidth;
	/**
	 * Process-wide flag that allows at most one low-count toast, because both warning branches
	 * clear it.
	 */
	static boolean shouldWarnCount = true;

	/**
	 * Collects every typeFlags bit present in categoryMask and returns one of them, chosen through
	 * RandomUtil when there are several. Example: mask 0x05 yields candidates 0x01 and 0x04.
	 * Returns 0 when no bit matches.
	 */
	private int pickCategory() {
		List<Integer> temp = new ArrayList<Integer>();
		for (int i = 0; i < typeFlags.length; i++) {
			int mask = typeFlags[i];
			if ((categoryMask & mask) == mask) {
				temp.add(mask);
			}
		}
		int category = 0;
		if (temp.size() > 0) {
			if (temp.size() > 1) {
				int index = RandomUtil.randomIntInRange(0, temp.size());
				category = temp.get(index);
				System.out.println("load type --- >" + index + " " + category);
			} else {
				category = temp.get(0);
			}
		}
		return category;
	}

	/**
	 * Works like pickCategory but over sourceFlags, so the result is 1, 4, 2 or 0 when sourceMask
	 * has none of them.
	 */
	private int pickSource() {
		List<Integer> temp = new ArrayList<Integer>();
		for (int i = 0; i < sourceFlags.length; i++) {
			int mask = sourceFlags[i];
			if ((sourceMask & mask) == mask) {
				temp.add(mask);
			}
		}
		int category = 0;
		if (temp.size() > 0) {
			if (temp.size() > 1) {
				int index = RandomUtil.randomIntInRange(0, temp.size());
				category = temp.get(index);
			} else {
				category = temp.get(0);
			}
		}
		return category;
	}

	/**
	 * Picks a .jpg or .png file from the wallpaper folder, avoiding the name stored as the last
	 * id, and sets it scaled to the screen height. Returns false when the folder is missing, the
	 * pick repeats the last wallpaper, or setting fails.
	 */
	private boolean setLocalWallpaper() throws IOException {
		File dir = new File(wallpaperDir);
		if (!dir.exists()) {
			return false;
		}
		List<File> temp = new ArrayList<File>();
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			// Counts only regular files ending in .jpg or .png; the toast checks below use
			// files.length, which counts every entry in the folder.
			if (f.isFile() && (f.getAbsolutePath().endsWith(".jpg") || f.getAbsolutePath().endsWith(".png"))) {
				temp.add(f);
			}
		}
		File f = null;
		if (temp.size() > 0) {
			if (temp.size() == 1) {
				f = temp.get(0);
				// With one candidate, showing it again would repeat the current wallpaper, so
				// nothing is done.
				if (f!=null&&f.getName().equals(LauncherSettings.getTimerWallpaperLastId(context))) {
					return false;
				}
			} else {

				int index = RandomUtil.randomIntInRange(0, temp.size());
				f = temp.get(index);
				if (f!=null&&f.getName().equals(LauncherSettings.getTimerWallpaperLastId(context))) {
					// With five or more candidates a repeat pick recurses for a fresh random
					// choice; with fewer, the run gives up instead.
					if(temp.size()>=5){
						return setLocalWallpaper();
					}
					return false;
				}
			}
			// Stores the chosen name before decoding, so the next call avoids it even if setting
			// it fails.
			LauncherSettings.setTimerWallpaperLastId(context, f.getName());

		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(f);
			Bitmap curBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
			// Uses the stored screen height and falls back to ScreenLockUtils when that value is
			// 0.
			int height = FileProviderUtils.getStoredScreenHeight(context);
			if (height == 0) {
				height = ScreenLockUtils.getScreenHeight(context);
			}
			// Scales the image to screen height and keeps its aspect ratio. Example: a 1080x1920
			// image with height 2400 gives y = 0.8 and width 1350.
			float y = (float) curBitmap.getHeight() / (float) height;
			int width = (int) ((float) curBitmap.getWidth() / y);
			if (curBitmap.getHeight() != height) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(curBitmap, width, height, true);
				byte[] bitmapByes = FileProviderUtils.bitmapToBytes(newBitmap);
				if (bitmapByes != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByes);
					WallpaperManager wpm = WallpaperManager.getInstance(context);
					wpm.setStream(bais);

					bais.close();
				}
				curBitmap.recycle();
				newBitmap.recycle();
			} else {
				WallpaperManager wpm = WallpaperManager.getInstance(context);
				wpm.setStream(inputStream);
			}
			inputStream.close();

		} catch (Exception e) {
			if (inputStream != null) {
				inputStream.close();
			}
			// Any failure while decoding or setting deletes the chosen file, so the same file is
			// not picked again.
			if (f != null && f.exists()) {
				f.delete();
			}
			return false;
		} finally {

			// Runs whether or not setting succeeded; toasts appear only when the context is an
			// Activity and are posted to its UI thread.
			if (files.length == 0) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil2.showToast(context, "本地壁纸数量为0，建议从“桌面美化”中下载更多壁纸");
						}
					});
				}
				shouldWarnCount = false;
			}
			// Warns once when the folder holds five or fewer entries. An empty folder already
			// cleared the flag above, so it gets only the first message.
			if (files.length <= 5 && shouldWarnCount) {
				if (context instanceof Activity) {
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ToastUtil2.showToast(context, "本地壁纸只有" + files.length + "张，建议从“桌面美化”中下载更多壁纸");
						}
					});
				}
				shouldWarnCount = false;
			}
		}
		return true;
	}

	/**
	 * Sets the cached file <id>.jpg unchanged when a bounds-only decode finds a positive width. A
	 * file that fails this check is deleted, and the method returns false so the caller downloads
	 * instead.
	 */
	private boolean setCachedWallpaper(int wallpaperId) throws IOException {
		File dir = new File(wallpaperDir);
		if (!dir.exists()) {
			return false;
		}
		String name = wallpaperId + ".jpg";
		File file = new File(dir, name);
		if (file.exists()) {
			FileInputStream inputStream = new FileInputStream(file);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();
			// a bounds-only decode returns no bitmap; a positive width means the file is a readable image
			if (options.outWidth > 0) {
				FileInputStream wallpaperStream = new FileInputStream(file);
				WallpaperManager wpm = WallpaperManager.getInstance(context);
				wpm.setStream(wallpaperStream);
				wallpaperStream.close();
				return true;
			}
			file.delete();
		}
		return false;
	}

	/**
	 * Downloads the image, sets it scaled to screen height like setLocalWallpaper, and may save
	 * the unscaled bytes. Returns false only when the body is null or the save copy throws an
	 * IOException.
	 */
	private boolean downloadWallpaper(String url, int wallpaperId) throws Exception {
		HttpResponse responseWallpaper = HttpClientHelper.execute(new HttpGet(url));
		byte[] bytes = EntityUtils.toByteArray(responseWallpaper.getEntity());
		if (bytes != null) {
			// Decodes from a copy, so the untouched bytes stay available for the later save.
			byte[] data = bytes.clone();
			Bitmap curBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			int height = FileProviderUtils.getStoredScreenHeight(context);
			if (height == 0) {
				height = ScreenLockUtils.getScreenHeight(context);
			}
			float y = (float) curBitmap.getHeight() / (float) height;
			Logger.log("timer wallpaper --- >" + y + " " + height + " " + curBitmap.getHeight());
			int width = (int) ((float) curBitmap.getWidth() / y);
			if (curBitmap.getHeight() != height) {
				Bitmap newBitmap = Bitmap.createScaledBitmap(curBitmap, width, height, true);
				byte[] bitmapByes = FileProviderUtils.bitmapToBytes(newBitmap);
				if (bitmapByes != null) {
					ByteArrayInputStream bais = new ByteArrayInputStream(bitmapByes);
					WallpaperManager wpm = WallpaperManager.getInstance(context);
					wpm.setStream(bais);

					bais.close();
				}
				curBitmap.recycle();
				newBitmap.recycle();
			} else {
				WallpaperManager wpm = WallpaperManager.getInstance(context);
				wpm.setStream(new ByteArrayInputStream(data));
				curBitmap.recycle();
			}

			// The saved name <id>.jpg matches what setCachedWallpaper looks for, so a later
			// request for the same id needs no download.
			if (LauncherSettings.isTimerWallpaperNeedSave(context)) {
				File dir = new File(wallpaperDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				File file = new File(dir, wallpaperId + ".jpg");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				try {
					ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
					StoreUtils.copyStream(bais, fos);
				} catch (IOException e) {
					return false;
				}
			}

			return true;
		}
		return false;
	}

	/**
	 * Posts JSON with the category's class id and the StoreConfig screen size as WIDTHxHEIGHT. It
	 * then reads message, wallpaper_id and wallpaper_url from the reply. A missing key throws a
	 * JSONException, which reaches run's catch.
	 */
	private void fetchWallpaper(int category, String url) throws Exception {
		JSONObject jsonObject = new JSONObject();
		String screenStr = StoreConfig.screenWidth + "x" + StoreConfig.screenHeight;
		int bl_class_id = classIdByType.get(category);
		Logger.log("get wallpaper from servier --- > " + bl_class_id);
		jsonObject.put("class_id", bl_class_id);
		jsonObject.put("screen", screenStr);

		HttpPost req = new HttpPost(url);
		req.setEntity(new StringEntity(jsonObject.toString(), HTTP.UTF_8));
		String str = EntityUtils.toString(HttpClientHelper.execute(req).getEntity());
		Logger.log("get wallpaper from servier --- > " + str);
		JSONObject rootJson = new JSONObject(str);
		String message = rootJson.getString("message");
		int wallpaperId = rootJson.getInt("wallpaper_id");
		String wallpaperUrl = rootJson.getString("wallpaper_url");
		// Prefers the cached copy and downloads only when none is usable and the reply has a
		// non-blank URL.
		if (!setCachedWallpaper(wallpaperId)) {
			if (wallpaperUrl != null && wallpaperUrl.trim().length() > 0) {
				if (downloadWallpaper(wallpaperUrl, wallpaperId)) {
					Logger.log("");
				}
			}
		}
	}

	@Override
	public void run() {
		NetworkUtil.updateNetworkState(context);
		if (running) {
			return;
		}
		running = true;

		try {
			String url = "https://api.wallpaper-store.example/launcher/default/index?name=changewallpaper&version="
					+ StoreConfig.versionName + "&channelId=" + StoreConfig.channelId;
			int source = pickSource();

			int category = pickCategory();
			// Local source: if the local pick fails, the server is tried only when a category is
			// set and the network is up but not mobile.
			if (source == 1) {
				// local
				if (!setLocalWallpaper()) {
					if (category != 0) {
						int nextSource = source;
						if (NetworkUtil.isNetworkAvailable(context)) {
							if ((nextSource & 4) != 4) {
								if (NetworkUtil.isMobileNetwork()) {
									return;
								} else {
									fetchWallpaper(category, url);
								}
							}
						}
					}
				}
			} else {
				if (NetworkUtil.isNetworkAvailable(context) && category != 0) {
					int nextSource;
					// Non-local source: bit 4 in sourceMask lets the fetch go ahead on a mobile
					// network; otherwise a mobile connection falls back to the local folder when
					// that source is allowed.
					if ((sourceMask & sourceFlags[1]) == sourceFlags[1] && NetworkUtil.isMobileNetwork()) {
						nextSource = sourceFlags[1];
					} else {
						nextSource = source;
					}
					if ((nextSource & 4) != 4 && NetworkUtil.isMobileNetwork()) {
						if ((sourceMask & sourceFlags[0]) == sourceFlags[0]) {
							setLocalWallpaper();
						}
						return;
					}
					if (category == 0) {
						if ((sourceMask & sourceFlags[0]) == sourceFlags[0]) {
							setLocalWallpaper();
						}
						return;
					}
					fetchWallpaper(category, url);

				} else {
					// No network or no category: only the local folder can be used, and only when
					// its bit is set.
					if ((sourceMask & sourceFlags[0]) == sourceFlags[0]) {
						setLocalWallpaper();
					}
					return;
				}

			}

		} catch (Exception e) {
			try {
				// Any exception from either path ends in one local attempt when allowed; errors
				// from that attempt are dropped.
				if ((sourceMask & sourceFlags[0]) == sourceFlags[0]) {
					setLocalWallpaper();
				}
			} catch (Exception e2) {
			}
		} finally {
			// Clears the flag on every exit from the try, including the early returns inside it.
			running = false;
		}

	}
}
