/*
 * Fetches one wallpaper image into the wallpaper directory and reports to the rest of the app
 * whether it succeeded. run reuses a cached preview file when one exists by copying it into place.
 * Otherwise it downloads the url through openStream, which follows temporary redirects and lets
 * openConnection pick a proxy from the network type held in NetworkLimits.maxRetries. The outcome
 * depends on whether a Bitmap can be decoded. Success or failure is reported by a broadcast
 * carrying fileName, a toast posted to the UI thread, and updates to the static PackageCache name
 * sets.
 */
package com.jalvaza.store.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.config2.NetworkLimits;
import com.jalvaza.store.util.StoreUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

public class WallpaperDownloader implements Runnable {

	/**
	 * Used both in the cached preview's file name and in the download report.
	 */
	private int wallpaperId;
	
	/**
	 * Base name of the saved .jpg; also the key kept in the PackageCache sets and sent as the
	 * fileName broadcast extra.
	 */
	private String fileName;
	
	/**
	 * Only passed on to the download report.
	 */
	private String title;
	
	private String url;
	
	/**
	 * Cast to Activity wherever a toast is posted, so callers must pass an Activity.
	 */
	private Context context;
	
	public WallpaperDownloader(int wid, String fileName, String title, String url, Context context) {
		this.wallpaperId = wid;
		this.fileName = fileName;
		this.title = title;
		this.url = url;
		this.context = context;
	}
	
	/**
	 * Network and file I/O happen inline here; only the toasts are posted through runOnUiThread.
	 */
	@Override
	public void run() {
		String intentFileName = fileName;
		// For fileName "sea" the target is brWallpaperDir + "sea.jpg"; for wallpaperId 42 the
		// preview is wallpaperCacheDir + "42_preview.jpg".
		String savePath = StoreConfig.brWallpaperDir + fileName + ".jpg";
		
		String filePreviewName = StoreConfig.wallpaperCacheDir + "" + wallpaperId + "_" + "preview.jpg";
		
		File file = new File(savePath);
		Bitmap bmt = null;
		if (!file.exists()) {
			File filePre = new File(filePreviewName);
			if (filePre.exists()) {
				// A full decode of the preview is tried first; on OutOfMemoryError, decodeSampled
				// starts at sample size 2 and grows from there.
				try {
					bmt = BitmapFactory.decodeFile(filePreviewName);
				} catch (OutOfMemoryError e) {
					bmt = decodeSampled(filePreviewName, 2);
				}
				// The preview is copied only once it decodes, so a preview that does not decode
				// falls through to the network download below.
				if (null != bmt) {
					try {
						copyFile(filePreviewName, savePath);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			if (null == bmt) {
				InputStream is = null;
				is = openStream(url);
				// openStream gives null for any final status other than 200 or on any exception;
				// this path only drops the name from themeNames and sends no failure broadcast.
				if (null == is) {
					((Activity) context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, context.getString(R.string.err_retry), Toast.LENGTH_LONG).show();
						}
					});
					PackageCache.themeNames.remove(intentFileName);
					return;
				}
				
				// writeStream closes the input stream and deletes the partial file if copying
				// fails.
				writeStream(is, savePath);
				
				// This decode also checks that the saved bytes form an image; a second
				// OutOfMemoryError leaves bmt null, which sends the run into the failure branch
				// that deletes the file.
				try {
					bmt = BitmapFactory.decodeFile(savePath);
				} catch (OutOfMemoryError e) {
					try {
						bmt = BitmapFactory.decodeFile(savePath);
					} catch (OutOfMemoryError e1) {
					}
				}
			}
		}
		
		if (null != bmt) {
			// Any exception from the broadcast, the gallery insert or the report undoes the
			// success: the file is deleted, a failure broadcast is sent and the name leaves both
			// PackageCache sets.
			try {
			//发广播通知应用下载完成
			Intent intent = new Intent();
			intent.setAction("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER");
			intent.putExtra("fileName", intentFileName);
			context.sendBroadcast(intent);
			
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(context, "正在解析高清壁纸...", Gravity.CENTER);
				}
			});
			
			// Moves the name from themeNames to wallpaperNames, both static sets visible to every
			// PackageCache user.
			PackageCache.themeNames.remove(intentFileName);
			PackageCache.wallpaperNames.add(intentFileName);
			
			StoreUtils.addImageToGallery(context, savePath);
			//上报下载
			StoreApiUrls.reportPaperDownload(context, StoreConfig.deviceBrand, title, wallpaperId);
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				
				// 发广播
				Intent intent = new Intent();
				intent.setAction("com.jalvaza.launcher.action.DOWNLOAD_FAILED_WALLPAPER");
				intent.putExtra("fileName", intentFileName);
				context.sendBroadcast(intent);
				
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, context.getString(R.string.err_retry), Toast.LENGTH_LONG).show();
					}
				});
				
				PackageCache.wallpaperNames.remove(intentFileName);
				PackageCache.themeNames.remove(intentFileName);
			}
		} else {
			// No decodable bitmap: the target is removed so a later run does not find a bad file,
			// and listeners get a failure broadcast.
			file.delete();
			
			//发广播
			Intent intent = new Intent();
			intent.setAction("com.jalvaza.launcher.action.DOWNLOAD_FAILED_WALLPAPER");
			intent.putExtra("fileName", intentFileName);
			context.sendBroadcast(intent);
			
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, context.getString(R.string.err_retry), Toast.LENGTH_LONG).show();
				}
			});
			
			PackageCache.wallpaperNames.remove(intentFileName);
			PackageCache.themeNames.remove(intentFileName);
		}
	}

	/**
	 * Replaces the toast's view with a TextView that has 18 dp padding, a semi-transparent white
	 * background and dark_black text, placed by gravity with a 10 px vertical offset. Failures are
	 * logged, not thrown.
	 */
	public static void showStyledToast(Context context,
			String msg, int gravity, int duration) {
		try {
			
			Toast t  = Toast.makeText(context, msg,
					duration );
			// 设置toast的显示位置
			// gravity:Gravity.TOP/Gravity.BOTTOM ...
			// 然后, xOffset,yOffset是相对于Gravity的偏移坐标
			DisplayUtils.dip2px(context, 8);
			t.setGravity(gravity, 0, 10);
			TextView tv = new TextView(context);
			int p = DisplayUtils.dip2px(context, 18);
			tv.setPadding(p,p,p,p);
			// 设置背景色
			tv.setBackgroundColor(0xaaffffff);
			// 设置字体色
			tv.setTextColor(context.getResources().getColor(R.color.dark_black));
			// 设置text
			tv.setText(msg);
			
			t.setView(tv);
			t.show();
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("toast declared classes --- > " + e);
		}

	}
	
	/**
	 * Long-duration shorthand for showStyledToast.
	 */
	public static void showToast(Context context, String notice, int gravity) {
		showStyledToast(context, notice, gravity, Toast.LENGTH_LONG);
	}
	
	/**
	 * Each HTTP 302 opens a new connection to the value of the Location header; 200 returns the
	 * body stream and any other code returns null. Only 302 counts as a redirect. Exceptions also
	 * yield null, including a NumberFormatException from an unparsable proxy port.
	 */
	public InputStream openStream(String urlStr) {
		try {
			HttpURLConnection connection = null;
			String newUrlStr = urlStr;
			
			for (;;) {
				URL url = new URL(newUrlStr);
				connection = openConnection(url);
				connection.connect();
				if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
					newUrlStr = connection.getHeaderField("location");
				} else if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					return connection.getInputStream();
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	//拷贝文件到shop文件夹
	public void copyFile(String srcPath, String destPath) throws IOException {
		// The directory is created first because FileOutputStream fails when the parent directory
		// is missing.
		File shopDir = new File(StoreConfig.brWallpaperDir);
		if (!shopDir.exists()) {
			shopDir.mkdirs();
		}
		
		File destFile = new File(destPath);
		File srcFile = new File(srcPath);
		InputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		// Copies in 1 KB chunks. FileNotFoundException is printed and swallowed, while other
		// IOExceptions reach the caller.
		try {
			inBuff = new FileInputStream(srcFile);
			outBuff = new BufferedOutputStream(new FileOutputStream(destFile));
			
			if (!destFile.exists()) {
				destFile.createNewFile();
			}
			
			byte[] b = new byte[1024];
			int len;
			while ((len = inBuff.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			
			inBuff.close();
			outBuff.flush();
			outBuff.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the wallpaper directory first. On success the input stream is closed; on an
	 * IOException mid-copy the output is closed and the partial file deleted, so no truncated
	 * image stays behind.
	 */
	public void writeStream(InputStream is, String fileName) {
		File shopDir = new File(StoreConfig.brWallpaperDir);
		if (!shopDir.exists()) {
			shopDir.mkdirs();
		}
		
		File themeFile = new File(fileName);
		BufferedOutputStream outBuff = null;
		try {
			if (!themeFile.exists()) {
				themeFile.createNewFile();
			}
			outBuff = new BufferedOutputStream(new FileOutputStream(themeFile));
			
			byte[] b = new byte[1024];
			int len;
			while ((len = is.read(b)) != -1) {
				outBuff.write(b, 0, len);
			}
			
			is.close();
			outBuff.flush();
			outBuff.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				if (outBuff != null) {
					outBuff.close();
				}
			} catch (IOException e1) {
			}
			themeFile.delete();
		}
	}
	
	
	/**
	 * An explicit HTTP proxy is used only for network types 3 and 4 (the wap access points in
	 * HttpCommunicator.getNetworkType), and only when both host and port are found. API 14 and up
	 * read the http.proxyHost and http.proxyPort system properties; older versions ask
	 * android.net.Proxy. Requests are GET with a 15 s connect timeout and no read timeout set.
	 */
	@SuppressWarnings("unused")
	private HttpURLConnection openConnection(URL url) throws IOException {
		Boolean hasCMWapProxy = false;
		HttpURLConnection connection = null;

		if (NetworkLimits.maxRetries == 3
				|| NetworkLimits.maxRetries == 4) {
			String proxy = null;
			String proxyPort = null;
			Context applicationContext = (Context) context;
		
			if (android.os.Build.VERSION.SDK_INT >= 14) {
				proxy = java.lang.System.getProperties().getProperty(
						"http.proxyHost");
				proxyPort = java.lang.System.getProperties().getProperty(
						"http.proxyPort");
			} else {
				proxy = android.net.Proxy.getHost(applicationContext);
				proxyPort = android.net.Proxy.getPort(applicationContext) + "";
			}
			Proxy chinaSomblieProxy = null;
			if (proxy != null && proxyPort != null) {
				InetSocketAddress inetSocketAddress = InetSocketAddress
						.createUnresolved(proxy, Integer.valueOf(proxyPort));
				chinaSomblieProxy = new Proxy(Proxy.Type.HTTP, inetSocketAddress);
			}

			connection = chinaSomblieProxy != null
					? (HttpURLConnection) url.openConnection(chinaSomblieProxy)
					: (HttpURLConnection) url.openConnection();
		} else {
			connection = (HttpURLConnection) url.openConnection();
		}
		
		connection.setDoInput(true);
		connection.setRequestMethod("GET");
		connection.setConnectTimeout(15000);
		return connection;
	}
	
	//为了避免大图OOM，这里需要使用decodeSampled()方法来获取一个合适的Bitmap
	private static Bitmap decodeSampled(String pathName, int sample) {
		Bitmap bm = null;
		BitmapFactory.Options opt = null;
		// Each OutOfMemoryError retries with a sample size one larger, for example 2, then 3, then
		// 4, with no upper limit. Recursion ends at the first decode that does not throw.
		try {
			opt = new BitmapFactory.Options();
			opt.inSampleSize = sample;
			bm = BitmapFactory.decodeFile(pathName, opt);
		} catch (OutOfMemoryError e) {	
			bm = decodeSampled(pathName, ++sample); 
		}
		return bm;
	}
}
