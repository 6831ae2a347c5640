package com.example.imageloader.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalvaza.launcher3d.utils.BitmapBlur;
import com.jalvaza.launcher3d.utils.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File Uris, APKs and screen sizes. getUri comes from the ad SDK's FileProviderUtils; the install, launch and status bar
 * methods moved here from StoreUtils, which extends this class.
 */
public class FileProviderUtils extends com.ixvevan.adsdk.utils.FileProviderUtils {

	private static int screenHeight;

	public static Uri getUriForFile(Context context, File file) {
		return getUri(context, file);
	}

	public static Uri getFileUri(Context context, File file) {
		return getUri(context, file);
	}

	public static boolean isApk(Context context, File file) {
		return getApkInfo(context, file.getAbsolutePath()) != null;
	}

	public static PackageInfo getApkInfo(Context context, String path) {
		return context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
	}

	public static boolean isInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	public static boolean isDefaultLauncherValid(Context context, String packageName) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setPackage(packageName);
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public static boolean isPackageInstalled(Context mContext,String packageName) {
		return isPackageInstalled(mContext.getPackageManager(), packageName);
	}

	public static boolean isPackageInstalled(PackageManager pm,String packageName) {
        if (packageName != null && !"".equals(packageName)) {
            try {
            	pm.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }
    }
	
	public static void installApk(Context context, File file){
        if (file==null) {
        	Toast.makeText(context, "文件被破坏或不存在", Toast.LENGTH_SHORT).show();
        	return;
        }
		runCommand(new String[]{"chmod", "705", file.getAbsolutePath()});

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(FileProviderUtils.getFileUri(context, file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

    /**
     * 执行某个命令行命令
     */
    public static String runCommand(String[] cmd) {
    	InputStream is1 = null;
    	InputStream is2 = null;
    	Process process = null;
    	String result = "";
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

			process = processBuilder.start();

			is1 = process.getErrorStream();

			int read;

			while ((read = is1.read()) != -1) {
				byteArrayOutputStream.write(read);
			}
			byteArrayOutputStream.write('\n');

			is2 = process.getInputStream();
			while ((read = is2.read()) != -1) {
				byteArrayOutputStream.write(read);
			}

			byte[] byData = byteArrayOutputStream.toByteArray();
			result = new String(byData);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            try {
				if (is1 != null) {
					is1.close();
				}
				if (is2 != null) {
					is2.close();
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

	public static String getImei(Context cxt) {

		final TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceId = tm.getDeviceId();
		String imei = null;

		if (deviceId == null || "".equals(deviceId)) {
			imei = "0000000000000000";
		} else {
			imei = deviceId;
		}

		return imei;
	}

    public final static boolean launchApp(Context mContext,String packageName) {
    	if (packageName == null || packageName.equals("")) {
			return false;
		}
    	Intent mIntent = mContext.getPackageManager().getLaunchIntentForPackage(packageName);
    	if (mIntent == null ) {
			return false;
		}
		Intent mIntent2 = new Intent();
		mIntent2.setComponent(new ComponentName(mIntent.getComponent().getPackageName(),mIntent.getComponent().getClassName()));
		mIntent2.setAction(Intent.ACTION_MAIN);
		mIntent2.addCategory(Intent.CATEGORY_LAUNCHER);
		mIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent2.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		if (mIntent != null) {
			try {
				mContext.startActivity(mIntent2);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}
		return true;
    }

    public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

    public static int getStatusBarOffset(Context context) {
		int result = getStatusBarHeight(context);
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			return result;
		}
		return 0;
	}

	public static int getTopOffset(Context context) {
		return getStatusBarOffset(context);
	}

	/** Records the height of the whole screen, status and navigation bars included. */
	public static void prepare(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		screenHeight = dm.heightPixels;
	}

	public static int getScreenHeight(Context context) {
		if (screenHeight == 0) {
			prepare(context);
		}
		return screenHeight;
	}

	/** The height prepare recorded, 0 before it ran. */
	public static int getStoredScreenHeight(Context context) {
		return screenHeight;
	}

	public static float getDisplayScale(Context context) {
		return getScreenHeight(context);
	}

	public static int getScreenWidth(Context context) {
		return DisplayUtils.getScreenWidth(context);
	}

	/** Blurs a quarter-size copy: the result is smaller than the bitmap given. */
	public static Bitmap blur(Bitmap bitmap) {
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 4),
				Math.max(1, bitmap.getHeight() / 4), true);
		return BitmapBlur.blur(small, 8, true);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
			return null;
		}
		return out.toByteArray();
	}

	public static byte[] toBytes(Bitmap bitmap) {
		return bitmapToBytes(bitmap);
	}
}
