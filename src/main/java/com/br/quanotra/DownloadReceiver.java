/*
 * Receives download status results keyed by download URL and mirrors them as status-bar
 * notifications, then hands a finished package file to the system installer. onReceiveResult keeps
 * one Notification per URL in a map keyed by the URL's hash, so later progress, completion and
 * failure results update the same entry. installApk first checks the file with
 * parseApplicationInfo, which tries a reflective package parse and falls back to PackageManager,
 * and uses runCommand to change the file's permissions before opening the installer.
 */
package com.br.quanotra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.jalvaza.livewallpaper.template.R;
import com.example.imageloader.utils.FileProviderUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DownloadReceiver extends ResultReceiver {
	protected DownloadReceiver(Context context) {
		// A null Handler makes onReceiveResult run on whatever thread sends the result rather than
		// on a looper thread.
		super((Handler) null);
		this.context = context;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = new HashMap<Integer, Notification>();
	}

	private Context context;

	private NotificationManager notificationManager;
	private HashMap<Integer, Notification> notifications;
	/**
	 * Last byte counts read from a progress result; these are shared across downloads, so they
	 * hold whichever result arrived most recently.
	 */
	long downloadedLength, totalLength;

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		super.onReceiveResult(resultCode, resultData);
		// Equal URLs hash to the same id, so a repeated start for one URL reuses the existing
		// notification; a missing download_key makes this line throw a NullPointerException.
		int id = resultData.getString("download_key").hashCode();
		String url = resultData.getString("download_key");
		String packageName = resultData.getString("download_packagename");
		String fileName = resultData.getString("download_file_name");
		String path = resultData.getString("download_file_path");
		String exception = resultData.getString("download_exception_desc");
		switch (resultCode) {
		// 开始下载了
		case 1999:

			// 构建下载通知
			if (!notifications.containsKey(id)) {
				Notification notif = new Notification();
				notif.icon = R.drawable.ic_launcher;
				notif.tickerText = "开始下载";
				Intent intent = new Intent("android.intent.action.RUN");
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				// FLAG_ONGOING_EVENT keeps the notification from being swiped away until a later
				// result changes its flags or cancels it.
				notif.flags = Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(id, notif);
				notifications.put(id, notif);
			}

			break;
		// 下载进行中
		case 2000:
			downloadedLength = resultData.getLong("cur_download_length");
			totalLength = resultData.getLong("download_file_length");
			long result = ((downloadedLength * 100) / totalLength);

			Notification nf = notifications.get(id);
			Intent intent = new Intent("android.intent.action.RUN");
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			if (nf != null) {
				notificationManager.notify(id, nf);
			}
			break;
		// 下载完成，安装文件
		case 2001:
			nf = notifications.get(id);
			// The file is located by its name under a fixed folder on external storage, not by the
			// download_file_path value.
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/jalvaza_download/livewallpaper_download/" + fileName);
			if (file.exists()) {
				installApk(context, file);
				// Cancels by the same id once installApk returns, whether or not it started the
				// installer.
				notificationManager.cancel(id);
			} else if (nf != null) {
				Intent installIntent = new Intent();
				installIntent.setAction(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(
						FileProviderUtils.getUri(context, file),
						"application/vnd.android.package-archive");
				PendingIntent pi = PendingIntent.getActivity(context, 0,
						installIntent, 0);
				notificationManager.notify(id, nf);
			}
			break;
		// 下载失败
		case 2002:
			nf = notifications.get(id);
			if (nf != null) {
				// Replacing the flags drops FLAG_ONGOING_EVENT, so the failed download's
				// notification can be dismissed and clears when tapped.
				nf.flags = Notification.FLAG_AUTO_CANCEL;
				notificationManager.notify(id, nf);

			}
			break;
		default:
			break;
		}
	}

	public static void installApk(Context context, File file) {
		// A null context makes the method do nothing. A null file shows a toast, and a file that
		// fails to parse is deleted and also shows a toast.
		if (context != null) {
			if (file == null) {
				Toast.makeText(context, "文件被破坏或不存在", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			ApplicationInfo appInfo = parseApplicationInfo(
					file.getAbsolutePath(), context);
			if (appInfo == null) {
				if (file.exists()) {
					file.delete();
				}
				Toast.makeText(context, "文件被破坏或不存在，建议重新下载",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Mode 705 gives the owner full access and everyone else read and execute, so the
			// installer's process can read the file.
			runCommand(new String[] { "chmod", "705", file.getAbsolutePath() });
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(FileProviderUtils.getUri(context, file),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Runs the command and returns all of its error output, then a newline, then all of its
	 * standard output, decoded with the default charset. Any exception is printed and an empty
	 * string is returned; both streams are closed and the process is destroyed in every case.
	 */
	public static String runCommand(String[] command) {
		String result = "";
		ProcessBuilder builder = new ProcessBuilder(command);
		InputStream in = null;
		Process process = null;
		InputStream err = null;
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			process = builder.start();
			err = process.getErrorStream();
			int b;
			while ((b = err.read()) != -1) {
				os.write(b);
			}

			os.write((byte) '\n');
			in = process.getInputStream();
			while ((b = in.read()) != -1) {
				os.write(b);
			}

			byte[] bs = os.toByteArray();
			result = new String(bs);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (err != null) {
					err.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return result;
	}

	public static ApplicationInfo parseApplicationInfo(String apkPath,
			Context context) {
		ApplicationInfo appInfo = null;
		try {
			// Builds a PackageParser by reflection and reads applicationInfo from the parsed
			// package. Any exception anywhere in this block, including while building the
			// AssetManager and Resources, falls through to getPackageArchiveInfo, which returns
			// null for an archive it cannot parse.
			Class<?> packageParserClass = Class
					.forName("android.content.pm.PackageParser");
			Constructor<?> constructor = packageParserClass
					.getConstructor(String.class);

			Object packageParserObj = constructor.newInstance(apkPath);

			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();

			Method method = packageParserClass.getDeclaredMethod(
					"parsePackage", File.class, String.class,
					DisplayMetrics.class, int.class);

			Object packageObj = method.invoke(packageParserObj, new File(
					apkPath), apkPath, metrics, 0);
			Field applicationField = packageObj.getClass().getDeclaredField(
					"applicationInfo");
			appInfo = (ApplicationInfo) applicationField.get(packageObj);
			Class<?> assetManagerClass = Class
					.forName("android.content.res.AssetManager");
			Object assetMag = assetManagerClass.newInstance();
			Method assetMethod = assetManagerClass.getDeclaredMethod(
					"addAssetPath", String.class);
			assetMethod.invoke(assetMag, apkPath);

			// Create a thin wrapper around the assetManager
			Class[] typeArgs = new Class[3];
			typeArgs[0] = assetMag.getClass();
			typeArgs[1] = context.getResources().getDisplayMetrics().getClass();
			typeArgs[2] = context.getResources().getConfiguration().getClass();
			Constructor resourcesConstructor = Resources.class
					.getConstructor(typeArgs);
			@SuppressWarnings("unused")
			Object resources = resourcesConstructor.newInstance(
					assetMag,
					context.getResources().getDisplayMetrics(),
					context.getResources().getConfiguration());

		} catch (Exception e) {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageArchiveInfo(apkPath, 0);
			return packageInfo != null ? packageInfo.applicationInfo : null;
		}
		if (appInfo != null) {
			return appInfo;
		} else {
			return null;
		}

	}
}
