/*
 * Static helpers for the wallpaper store app. They identify the device by hashing identifiers and
 * build fields into uppercase MD5 hex, scale bitmaps to the screen height and set them as the
 * wallpaper, and build share, view and picker intents. They also cover small file, stream,
 * keyboard and network chores. Several helpers take paths from StoreConfig and build content URIs
 * with FileProviderUtils.getFileUri. Work that touches disk or the network runs on a new Thread,
 * and anything shown to the user, such as toasts and share choosers, is sent back through
 * Activity.runOnUiThread.
 */
package com.jalvaza.store.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.BitmapBlur;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.listener.OnFailListener;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.share.ShareHelper;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Holds no state of its own; every member is static and reads shared values such as screen size
 * and directories from StoreConfig.
 */
public class StoreUtils extends FileProviderUtils {
	
	
    /**
     * getPackageInfo throws when the package is not installed, so any exception maps to false and
     * success maps to true.
     */
    public static boolean hasPackage( Context context, String packageName)
    {
        boolean hasPackage = false;
        try
        {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            hasPackage = true;
        }
        catch (Exception e)
        {
            hasPackage = false;
        }
        return hasPackage;
    }
    
    /**
     * Checks candidates in array order and returns the first one installed, or null when none is
     * installed or the array is empty.
     */
    public static String firstInstalledPackage( Context context, String[] packageNames)
    {
        String packageName = null;
        for ( int i = 0; i < packageNames.length; ++i)
        {
            if ( hasPackage( context, packageNames[i]))
            {
                packageName = packageNames[i];
                break;
            }
        }
        return packageName;
    }
    

	/**
	 * 获取设备识别码
	 */
	public static String getDeviceFingerprint(Context cxt) {
		// Concatenates the telephony device id, ANDROID_ID, Wi-Fi MAC, Bluetooth address and
		// thirteen Build fields, then hashes the result with toMd5Hex into 32 uppercase hex
		// characters.
		String did = null;

		final TelephonyManager tm = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceId = tm.getDeviceId();
		// A missing or empty device id is replaced by a fixed run of zeros, so the string always
		// has a first part.
		if (deviceId == null || "".equals(deviceId)) {
			did = "0000000000000000";
		} else {
			did = deviceId;
		}
		
		String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);

		WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		// A null MAC or ANDROID_ID is appended by StringBuffer as the text null rather than
		// failing.
		String macAddress = wifiInfo.getMacAddress();

		StringBuffer sb = new StringBuffer();

		sb.append(did);
		sb.append(androidId);
		sb.append(macAddress);

		// Devices without Bluetooth have no default adapter, so its address is skipped instead of
		// dereferencing null.
		final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba != null) {
			sb.append(ba.getAddress());
		}

		sb.append(Build.BOARD).append(Build.BRAND).append(Build.CPU_ABI)
				.append(Build.DEVICE).append(Build.DISPLAY).append(Build.HOST).append(Build.ID)
				.append(Build.MANUFACTURER).append(Build.MODEL).append(Build.PRODUCT).append(Build.TAGS)
				.append(Build.TYPE).append(Build.USER);

		String deviceFingerprint = sb.toString();

		deviceFingerprint = toMd5Hex(deviceFingerprint);

		return deviceFingerprint;
	}

	/**
	 * Combines the fingerprint hash with a digit string built from Build field lengths and the raw
	 * identifiers, then hashes the whole string again with toMd5Hex.
	 */
	public static String getDeviceSignature(Context cxt) {
		String did = getDeviceFingerprint(cxt);

		String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);

		WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();

		final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		// An empty string stands in for the address when there is no Bluetooth adapter, which
		// keeps the later concatenation free of null checks.
		String bluetoothAddress = ba != null ? ba.getAddress() : "";

		// Each length modulo 10 is one digit, so the fixed prefix is followed by exactly thirteen
		// digits; a BOARD of length 12 adds the digit 2. The leading string literal makes each
		// plus a string concatenation, not an integer sum.
		String adapterMd5 = "199" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
				+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length()
				% 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
				+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;

		String sig = did + adapterMd5 + androidId + macAddress + bluetoothAddress;

		sig = toMd5Hex(sig);

		return sig;
	}


	/**
	 * Hashes the platform-default byte encoding of src with MD5 and renders the 16 digest bytes as
	 * 32 uppercase hex characters.
	 */
	public static String toMd5Hex(String src) {
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		md.update(src.getBytes(), 0, src.length());

		byte[] md5Digest = md.digest();

		String md5Hex = new String();

		for (int i = 0; i < md5Digest.length; i++) {

			// Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 becomes 255
			// and prints as ff instead of a negative value.
			final int v = md5Digest[i] & 0xFF;

			// Integer.toHexString drops leading zeros, so values up to 15 get a zero first; 10
			// becomes 0a and then 0A after toUpperCase, which keeps every byte at two characters.
			if (v <= 0xF) {
				md5Hex += "0";
			}
			md5Hex += Integer.toHexString(v);
		}

		return md5Hex.toUpperCase();
	}
	
	/**
	 * Builds the same kind of string as getDeviceSignature but starts from getImei and uses a
	 * different fixed prefix before the thirteen length digits, then hashes it twice.
	 */
	public static String getHashedDeviceId(Context cxt) {

		final String fixIMEI = "35";

		String imei = getImei(cxt);

		String androidId = Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);

		WifiManager wifi = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();

		String bluetoothAddress = "";
		final BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		if (ba != null) {
			bluetoothAddress = ba.getAddress();
		}

		String adapterMd5 = fixIMEI + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length()
				% 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
				+ Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
				+ Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
				+ Build.USER.length() % 10;

		String sig = imei + adapterMd5 + androidId + macAddress + bluetoothAddress;

		String sigx = imei + "_" + adapterMd5 + "_" + androidId + "_" + macAddress + "_" + bluetoothAddress;

		// The inner call yields 32 uppercase hex characters and the outer call hashes that text,
		// so the result is again 32 uppercase hex characters.
		sig = toMd5Hex2(toMd5Hex2(sig));

		return sig;
	}

	/**
	 * Produces the same uppercase MD5 hex format as toMd5Hex, two characters per digest byte.
	 */
	public static String toMd5Hex2(String src) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		md.update(src.getBytes(), 0, src.length());
		byte[] md5Digest = md.digest();
		String md5Hex = new String();
		for (int i = 0; i < md5Digest.length; i++) {
			final int v = md5Digest[i] & 0xFF;
			if (v <= 0xF) {
				md5Hex += "0";
			}
			md5Hex += Integer.toHexString(v);
		}
		return md5Hex.toUpperCase();
	}

    

    /**
     * Passes a null name to the three-argument overload.
     */
    public final static void setWallpaper(Context mContext,Bitmap bmpWallpaper) {
    	setWallpaper(mContext, bmpWallpaper, null);
    }

    /**
     * Scales the bitmap so its height equals StoreConfig.screenHeight, crops it on the devices
     * that isMeizuDevice accepts, and then sets it in one of two ways. The source bitmap is
     * recycled once it has been compressed, so callers must not use it afterwards.
     */
    public final static void setWallpaper(Context mContext,Bitmap bmpWallpaper , String loadingJpgName) {
    	WallpaperManager mWpm = WallpaperManager.getInstance(mContext);
    	try {
			// Height drives the scale: a 1080 by 1440 image on a screen 1920 high gives 1.333,
			// which makes scalewith 1440 and scaleHigh 1920.
			float scale = StoreConfig.screenHeight/((float)bmpWallpaper.getHeight());
			float scalewith = bmpWallpaper.getWidth()*scale;
			float scaleHigh = bmpWallpaper.getHeight() * scale;
	    	Matrix matrix = new Matrix();
	    	matrix.postScale(scale, scale);
	    	// Creates a new scaled bitmap through the matrix; filtering is on for smoother
	    	// resampling.
	    	Bitmap croppedImage = Bitmap.createBitmap(bmpWallpaper, 0, 0,bmpWallpaper.getWidth(), bmpWallpaper.getHeight(), matrix, true);
	    	//meizu: crop the centre to screen width
	    	if(isMeizuDevice()){
	    		// Only images wider than tall after scaling are cropped. For a 2000 by 1000 image,
	    		// a screen height of 1920 and a screen width of 1080, scalewith is 3840 and the
	    		// left edge is (3840 - 1080) / 2 = 1380, which keeps the centre strip.
	    		if(scalewith>scaleHigh){
	    			croppedImage = Bitmap.createBitmap(croppedImage, (int)(scalewith - StoreConfig.screenWidth)/2, 0, StoreConfig.screenWidth, (int)scaleHigh);
	    		}
	    	}
	    	// When isColorOs() reports true, the API level is 24 or higher and the image is
	    	// portrait, the image goes to a gallery app instead of WallpaperManager.
	    	if(ScreenLockUtils.isColorOs()&& Build.VERSION.SDK_INT>=24&& croppedImage.getHeight()>croppedImage.getWidth()){
				//ColorOS 上的竖图交给系统相册设置壁纸
	    		try {
	    			// Reuses one fixed file name in the wallpaper directory, so each call
	    			// overwrites the previous image.
	    			File file = new File(StoreConfig.brWallpaperDir+"/extra_for_oppo.jpg");
	    			if (!file.exists()) {
	    				file.createNewFile();
	    			}		    			
	    			FileOutputStream fos = new FileOutputStream(file);
	    			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    			bmpWallpaper.recycle();
	    			fos.flush();
	    			fos.close();
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					// A FileProvider content URI is passed because file URIs cannot be shared with
					// other apps from API 24 onward.
					intent.setDataAndType(FileProviderUtils.getFileUri(mContext, file), "image/*");
					intent.putExtra("scale", true);
					// Pins the intent to a single gallery package; if it is missing, startActivity
					// throws and the catch below only prints the stack trace.
					intent.setPackage("com.coloros.gallery3d");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
		    	// Compresses at quality 100 into memory and wraps the bytes in a stream, because
		    	// setStream takes an InputStream rather than a Bitmap.
		    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		    	croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		    	ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		    	bmpWallpaper.recycle();
		    	// Suggests the scaled width and the screen height as the desired wallpaper size,
		    	// so a wide image can span several home screens.
		    	mWpm.suggestDesiredDimensions(croppedImage.getWidth(), (int)scaleHigh);
		    	mWpm.setStream(isBm);
			}
		} catch (IOException e) {
			Logger.log("crop wallpaper --- >"+e);
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			Logger.log("crop wallpaper --- >"+e);
		}
    }
    
    /**
     * 是否为 Android 4.4 以上的魅族设备
     */
    public static boolean isMeizuDevice(){
    	// Matches any brand that contains the text in lower case, and only on API levels above 19.
    	return  (Build.BRAND.toLowerCase().contains("meizu"))&&Build.VERSION.SDK_INT>19;
    }

    /**
     * Follows the same scale, crop and set steps as setWallpaper but starts from a JPEG path and
     * recycles nothing.
     */
    public final static void setWallpaperFromPath(Context mContext,String croppedJpgName) {
    	WallpaperManager mWpm = WallpaperManager.getInstance(mContext);
    	try {
			BitmapFactory.Options Options = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the scale is known before the full
			// bitmap is allocated.
			Options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(croppedJpgName, Options);
			int width = Options.outWidth;
			int height = Options.outHeight;
			float scale = StoreConfig.screenHeight/((float)height);
			float scalewith = width*scale;
			float scaleHigh = height*scale;
	    	Matrix matrix = new Matrix();
	    	matrix.postScale(scale, scale);
	    	Bitmap bmp = BitmapFactory.decodeFile(croppedJpgName);
	    	// Passes the bounds-pass width and height, which match the full decode because no
	    	// sample size is set.
	    	Bitmap croppedImage = Bitmap.createBitmap(bmp, 0, 0,width, height, matrix, true);
	    	if(isMeizuDevice()){
	    		if(scalewith>scaleHigh){
	    			croppedImage = Bitmap.createBitmap(croppedImage, (int)(scalewith - StoreConfig.screenWidth)/2, 0, StoreConfig.screenWidth, (int)scaleHigh);
	    		}
	    	}
	    	if(ScreenLockUtils.isColorOs()&& Build.VERSION.SDK_INT>=24&& croppedImage.getHeight()>croppedImage.getWidth()){
				try {
	    			File file = new File(StoreConfig.brWallpaperDir+"/extra_for_oppo.jpg");
	    			if (!file.exists()) {
	    				file.createNewFile();
	    			}
	    			FileOutputStream fos = new FileOutputStream(file);
	    			croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	    			fos.flush();
	    			fos.close();
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(FileProviderUtils.getFileUri(mContext, file), "image/*");
					intent.putExtra("scale", true);
					intent.setPackage("com.coloros.gallery3d");
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
		    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		    	croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
		    	ByteArrayInputStream isBm = new ByteArrayInputStream(out.toByteArray());
		    	mWpm.suggestDesiredDimensions(croppedImage.getWidth(), (int)scaleHigh);
		    	mWpm.setStream(isBm);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
		}
    }
    
    public final static void deleteCachedJpg(String loadingJpgName) {
    	// No separator is inserted, so brWallpaperDir must end with one or the name must start
    	// with one. The result of delete is ignored, so a missing file is not an error.
    	String jpgName = StoreConfig.brWallpaperDir+loadingJpgName+".jpg";
		File file = new File(jpgName);
		if (file.delete()) {
		}
    }

	public static void hideKeyboard(View view){
		// Any Exception or Error from the input method call is swallowed, for example when the
		// view is not attached and has no window token.
		try {
			((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(),0);
		} catch (Exception |Error e) {
		}
	}

	public static void showKeyboard(View view){
		InputMethodManager imm = ((InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
		// Requests the keyboard directly and also toggles it with SHOW_FORCED, so it opens even
		// when the first request has no effect.
		imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Runs on a new thread. For each existing path it deletes the entries that listFiles returns
	 * for that directory, without removing the directory itself. It then clears the image memory
	 * cache, shows a toast on the UI thread and finally calls the listener's onFail.
	 */
	public static void clearFiles(final Activity activity, final OnFailListener listener, final String... filePaths){
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < filePaths.length; i++) {
					File file = new File(filePaths[i]);
					if (file.exists()) {
						// Only direct children are deleted; any subdirectory stays in place unless
						// it is already empty.
						File[] fs1=file.listFiles();
						for (File f:fs1) {
							f.delete();
						}
					}
				}
				// A null activity skips both the memory-cache clear and the toast, but the
				// listener is still called.
				if (activity != null) {
					ImageLoadHelper.clearMemory(activity);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(activity, "清理完成", Toast.LENGTH_SHORT).show();
						}
					});
				}
				if(listener!=null){
					listener.onFail();
				}
			}
		}).start();
	}

	/**
	 * Opens a plain-text share chooser whose message ends with PackageCache.shareUrl, then reports
	 * the share on a background thread with type and id both 0.
	 */
	public static void shareApp(final Context context) {
		Intent share_intent = new Intent();    
		share_intent.setAction(Intent.ACTION_SEND); 
		share_intent.setType("text/plain");
		share_intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt_1) + "秀壁纸，很不错哟，推荐给大家！地址" + PackageCache.shareUrl);
		share_intent = Intent.createChooser(share_intent, context.getString(R.string.share_way));
		context.startActivity(share_intent);
        // The report is a network call, so it runs off the UI thread; it does not wait for the
        // user to pick a target.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
            	StoreApiUrls.reportShare(context, 0, 0);
            }
        });
        thread.start();
	}

	public static void showToastOnUiThread(final Activity activity, final String message){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Writes the bundled default share image to guideWallpaperDir once and reuses it on later
	 * calls. If writing fails, the share falls back to text only.
	 */
	public static void shareDefaultImage(final Context context){
		File file = new File(StoreConfig.guideWallpaperDir + "share_default.jpg");
		if (!file.exists()) {
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_default);
				bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
			}
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		Logger.log("share --- > "+ file.exists());
		// The file check runs again so that a failed write above leads to a text-only share
		// instead of a stream that points at nothing.
		if (file.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getFileUri(context, file));
		} else {
			intent.setType("text/*");
		}
		intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_content_text));
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		// A FragmentActivity gets the app's own share dialog; any other context falls back to the
		// system chooser.
		if (context instanceof FragmentActivity) {
			ShareHelper.showShareDialog((FragmentActivity)context, intent);
		} else {
			context.startActivity(Intent.createChooser(intent, "分享"));
		}
	}
	
	/**
	 * Loads the theme's first preview image on a background thread, writes it to guideWallpaperDir
	 * as share.jpg, and then starts the share on the UI thread.
	 */
	public static void shareDiyTheme(final DiyThemeResource resource, final Activity activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageLoader2.getInstance().loadBitmap(resource.preview_0);
					File file = new File(StoreConfig.guideWallpaperDir + "share.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream fos = new FileOutputStream(file);
					// If compress returns false, no share is started.
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
						fos.flush();
						fos.close();
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								StoreUtils.shareContent(activity, "选择",
										"分享",
										"我在秀壁纸制作了一套主题感觉还不错，快来给你一起玩吧! http://sj.qq.com/myapp/detail.htm?apkName=com.jalvaza.picturestore",
										file.getAbsolutePath());
							}
						});
					}
				} catch (Exception e) {
					// Any failure, such as a failed load or write, still opens a share: the empty
					// path makes shareContent send text only.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StoreUtils.shareContent(activity, "选择",
									"分享",
									"我在秀壁纸制作了一套主题感觉还不错，快来一起玩吧http://sj.qq.com/myapp/detail.htm?apkName=com.jalvaza.picturestore",
									"");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns false without starting anything when an image path is given but is not an existing
	 * regular file. An empty or null path gives a text/plain share, and a valid path attaches the
	 * file through a FileProvider URI.
	 */
	public static boolean shareContent(final Context context, String shareActTitle, String shareTitle, String shareContent, String shareImagePath) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (shareImagePath == null || shareImagePath.equals("")) {
            shareIntent.setType("text/plain");
        } else {
            File f = new File(shareImagePath);
            if (f != null && f.exists() && f.isFile()) {
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProviderUtils.getFileUri(context, f));
            } else {
                return false;
            }
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        // The same text goes under EXTRA_TEXT and two extra keys, so share targets that read
        // either key still receive the message.
        shareIntent.putExtra("sms_body", shareContent);
        shareIntent.putExtra("Kdescription", shareContent);
        context.startActivity(Intent.createChooser(shareIntent, shareActTitle));
        return true;
    }

	/**
	 * Always returns true. A non-null bitmap is first inserted into the device's MediaStore
	 * images, and the returned content URI is attached.
	 */
	public static boolean shareBitmap(final Context context, String shareActTitle, String shareTitle, String shareContent, Bitmap shareBitmap) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if (shareBitmap == null) {
			shareIntent.setType("text/plain");
		} else {
			// insertImage returns the new row's URI as a string, so it is parsed back into a Uri.
			Uri imageUri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), shareBitmap, null, null));
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
		}
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
		shareIntent.putExtra("sms_body", shareContent);
		shareIntent.putExtra("Kdescription", shareContent);
		context.startActivity(Intent.createChooser(shareIntent, shareActTitle));
		return true;
	}
	
	/**
	 * 分享界面打开后在后台线程上报分享统计
	 */
	public static boolean shareAndReport(final Context context, String shareActTitle, String shareTitle, String shareContent, String shareImagePath, final int resourceType, final int resourceId) {
	       // The report thread starts only when shareContent returned true, so a missing image
	       // file is neither shared nor counted.
	       boolean shareSuc=shareContent(context, shareActTitle, shareTitle, shareContent, shareImagePath);
	       if(shareSuc){
		        Thread thread = new Thread(new Runnable() {
		            @Override
		            public void run() {
		            	StoreApiUrls.reportShare(context, resourceType, resourceId);
		            }
		        });
		        thread.start();
	       }
	       return shareSuc;
	}

	public static void openSettings(Context context) {
		context.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	/**
	 * Sizes the buffer from available() and needs one read to fill it completely, otherwise it
	 * throws an IOException; this relies on a local file reporting its full remaining length.
	 */
	public static byte[] readFileBytes(File file) throws IOException {
		BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		byte[] buffer = new byte[inputStream.available()];
		if (buffer.length != inputStream.read(buffer)) {
			throw new IOException("读取文件不正确");
		} else {
			inputStream.close();
		}
		return buffer;
	}
	
	/**
	 * Encodes with Base64.DEFAULT, which inserts line breaks in long output.
	 */
	public static String readFileBase64(File file) throws IOException {
		byte[] buffer = readFileBytes(file);
		return Base64.encodeToString(buffer, 0, buffer.length, Base64.DEFAULT);
	}
	
	/**
	 * The path must contain a slash, because the parent is taken with substring up to lastIndexOf;
	 * with no slash, substring throws before the try block. Only one missing directory level is
	 * created. Any existing file is replaced with a quality-100 JPEG, and the File is returned
	 * even when writing fails.
	 */
	public static File saveBitmapAsJpeg(Bitmap bitmap, String path) {
		File tempJpg = null;
		File file = new File(path.substring(0, path.lastIndexOf("/")));
		try {
			if (!file.exists()) {
				file.mkdir();
			}
			tempJpg = new File(path);
			if (tempJpg.exists()) {
				tempJpg.delete();
			}
			tempJpg.createNewFile();
			FileOutputStream fos = new FileOutputStream(tempJpg);
			bitmap.compress(Bitmap.CompressFormat.JPEG , 100, fos);
			fos.flush();
			fos.close();
			Log.e("bitmap++++++++++", "bitmap"+tempJpg.length());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tempJpg;
	}

	/**
	 * Any failure to start the activity, such as no app handling the URL, is silently ignored.
	 */
	public static void openUrl(Context ctx, String url) {
		try {
			Intent intent = buildViewIntent(ctx, url);
			ctx.startActivity(intent);
		} catch (Exception ex) {

		}
	}
	
	/**
	 * Builds an ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK so it can be started from a
	 * non-Activity context. It pins the intent to the first system app that can handle the URL, if
	 * there is one.
	 */
	public static Intent buildViewIntent(Context ctx, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An empty URL shows a toast and still returns an intent, with only a bare http scheme as
		// its data.
		if (TextUtils.isEmpty(url)) {
			ToastUtil2.showToast(ctx, "打开的网址不能为空");
			intent.setData(Uri.parse("http://"));
			return intent;
		}
		intent.setData(Uri.parse(url));
		List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : apps) {
			// Among handlers, the first with FLAG_SYSTEM wins; if none is a system app, the
			// package stays unset and Android asks the user or uses the default.
			if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
				intent.setPackage(info.activityInfo.packageName);
				break;
			}
		}
		return intent;
	}

	/**
	 * Recycles the bitmap behind a BitmapDrawable; other drawable types and already recycled
	 * bitmaps are left alone. The view still holds the drawable, so it needs a new image before it
	 * draws again.
	 */
	public static void recycleImageViewBitmap(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		Drawable drawable = imageView.getDrawable();
		if (drawable == null || !(drawable instanceof BitmapDrawable)) {
			return;
		}

		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * resType 4 selects one path on the site and every other value selects the other; the id is
	 * appended as the query value.
	 */
	public static String buildWallpaperUrl(int resourceId, int resType) {
		if (resType == 4) {
			return "http://m.wallpaper-site.example/d?id=" + resourceId;
		} else {
			return "http://m.wallpaper-site.example/t?id=" + resourceId;
		}
	}

	/**
	 * Registers an existing file with MediaStore by its DATA path so that gallery apps can list
	 * it.
	 */
	public static void addImageToGallery(Context context, String filePath) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, filePath);
		context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
	
	public static void removeImageFromGallery(Context context, String filePath) {
		String args[] = {
				filePath
		};
		// Matches with LIKE, so any percent or underscore characters in the path act as wildcards
		// and may delete more than one row.
		context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA+" LIKE ?", args);
	}
	
	public static void openDiyMakeActivity(Context context) {
		// Starts the activity by its class name inside this app's own package.
		Intent intent = new Intent().setClassName(context, "com.jalvaza.store.context.DiyMakeActivity");
		context.startActivity(intent);
	}

	public static void openDiyWallpaperActivity(Context context) {
		Intent intent = new Intent().setClassName(context, "com.jalvaza.store.context.DiyWallpaperActivity");
		// Type 1 with to_picture set is how this entry point opens the DIY wallpaper screen.
		intent.putExtra("diy_wallpaper_type", 1);
		intent.putExtra("to_picture", true);
		context.startActivity(intent);
	}
	
	public static void openDiyWallpaperWithUri(Context context, Uri imageUri) {
		Intent intent = new Intent().setClassName(context, "com.jalvaza.store.context.DiyWallpaperActivity");
		intent.putExtra("diy_wallpaper_type", 1);
		// Passes the chosen image URI under source_uri instead of to_picture.
		intent.putExtra("source_uri", imageUri);
		context.startActivity(intent);
	}
	
	/**
	 * Starts the DIY wallpaper screen for a result with type 2, giving it a file URI for cropped
	 * in the app cache as EXTRA_OUTPUT; the result arrives in the activity's onActivityResult
	 * under requestCode.
	 */
	public static void pickCroppedWallpaper(Activity activity, int requestCode) {
		Uri uri = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
		Intent intent = new Intent();
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("diy_wallpaper_type", 2);
		intent.putExtra("to_picture", true);
		intent.setClassName(activity, "com.jalvaza.store.context.DiyWallpaperActivity");
		activity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Above API 10, looks for the default image-pick app among the system apps that handle
	 * ACTION_SET_WALLPAPER and launches it directly. Otherwise it shows a titled chooser for
	 * ACTION_SET_WALLPAPER.
	 */
	public static void openWallpaperPicker(Context context) {
		Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		PackageManager pm = null;
		ResolveInfo ri = null;
		if (StoreConfig.sdkVersion > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			Intent pickGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pm = (context.getPackageManager());
			ResolveInfo galleryInfo = pm.resolveActivity(pickGallery, PackageManager.MATCH_DEFAULT_ONLY);
			List<ResolveInfo> list=context.getPackageManager().queryIntentActivities(pickWallpaper, PackageManager.MATCH_DEFAULT_ONLY);
			for(int i=0;i<list.size();i++){
				// Both checks must hold: the candidate is a system app, and its package is the one
				// that resolves the image-pick intent.
				if((list.get(i).activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)!=0 && galleryInfo.activityInfo.packageName.equals(list.get(i).activityInfo.packageName)){
					ri=list.get(i);
					break;
				}
			}
		}
		if (ri != null) {
			// The direct launch names only the component and carries no action or data.
			Intent set = new Intent();
			ComponentName cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
			set.setComponent(cn);
			context.startActivity(set);
		} else {
			Intent chooser = new Intent(Intent.ACTION_CHOOSER);
			chooser.putExtra(Intent.EXTRA_INTENT, pickWallpaper);
			CharSequence chooseTitle = "选择壁纸";
			chooser.putExtra(Intent.EXTRA_TITLE, chooseTitle);
			context.startActivity(chooser);
		}
	}

	/**
	 * The context must be an Activity, because the root content view's size sets the output size;
	 * a 1080 by 1920 root with radius 10 gives a 108 by 192 bitmap.
	 */
	public static Bitmap blurView(Bitmap bitmap, View view, Context context) {
		float radius = 8;
		if (Build.VERSION.SDK_INT >= 14) {
			radius = 10;
		}
		View rootViewContainer = ((Activity) context).getWindow().findViewById(android.R.id.content);
		Bitmap rootScreen = Bitmap.createBitmap((int) (rootViewContainer.getWidth() / radius), (int) (rootViewContainer.getHeight() / radius), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(rootScreen);
		// Shifts by the view's offset within its parent and then shrinks by the radius, so the
		// bitmap is drawn downscaled at the matching spot.
		canvas.translate(-view.getLeft() / radius, -view.getTop() / radius);
		canvas.scale(1 / radius, 1 / radius);
		Paint paint = new Paint();
		// Bitmap filtering smooths the downscale before the blur pass.
		paint.setFlags(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, paint);
		rootScreen = BitmapBlur.blur(rootScreen, (int) 10, true);
		return rootScreen;
	}
	
	/**
	 * Captures the root content view through its drawing cache. If the first build returns null,
	 * it measures and lays out the view at its current size and tries once more, so the result can
	 * still be null.
	 */
	public static Bitmap captureScreen(Activity activity) {
		View cv = activity.getWindow().findViewById(android.R.id.content);
		Rect frame = new Rect();
		cv.getWindowVisibleDisplayFrame(frame);
		cv.destroyDrawingCache();
		cv.setDrawingCacheEnabled(true);
		cv.buildDrawingCache(true);
		Bitmap b = cv.getDrawingCache(true);
		if (b == null) {
			cv.measure(cv.getWidth(), cv.getHeight());
			cv.layout(0, 0, cv.getWidth(), cv.getHeight());
			cv.destroyDrawingCache();
			cv.setDrawingCacheEnabled(true);
			cv.buildDrawingCache(true);
			b = cv.getDrawingCache(true);
		}
		return b;
	}

	/**
	 * Compares each element with equals, so the array must not contain null elements; item itself
	 * may be null, which gives false.
	 */
	public static boolean containsString(String[] array, String item) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(item)) {
				return true;
			}
		}
		return false;
	}

    /**
     * Time.month counts from 0, so March gives 2; no field is zero-padded.
     */
    public static String buildTimestampName() {
        Time now = new Time();
        now.setToNow();
        return now.year + "-" + now.month + "-" + now.monthDay + "1-" + now.hour + "-" + now.minute + "-" + now.second;
    }
    

	/**
	 * Returns true as soon as any network reports CONNECTED; a missing manager or a null network
	 * list gives false.
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] allNetwork = cm.getAllNetworkInfo();
			if (allNetwork != null) {
				for (int i = 0; i < allNetwork.length; i++) {
					if (allNetwork[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Exact, case-sensitive match against StoreConfig.launcherPackages.
	 */
	public static boolean isInConfigList(String mPackageName) {
		for(int i=0;i<StoreConfig.launcherPackages.length;i++){
			if(StoreConfig.launcherPackages[i].equals(mPackageName)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * From API 14 the proxy comes from the http.proxyHost and http.proxyPort system properties,
	 * and below that from the android.net.Proxy helpers. Null means no proxy is set.
	 */
	public static Proxy getProxy(Context context) {
		String host;
		String port;
		if (Build.VERSION.SDK_INT >= 14) {
			host = System.getProperties().getProperty ("http.proxyHost");
			port = System.getProperties().getProperty ("http.proxyPort");
		} else {
			host = android.net.Proxy.getHost(context);
			port = String.valueOf(android.net.Proxy.getPort(context));
		}
		
		Proxy proxy = null;
		if (host != null) {
			// Whenever host is set, port must be a decimal number, because Integer.valueOf throws
			// otherwise. createUnresolved leaves name lookup to the connection.
			InetSocketAddress address = InetSocketAddress.createUnresolved(host, Integer.valueOf(port));
			proxy = new Proxy(Proxy.Type.HTTP, address);
		}
		
		return proxy;
	}
	
	/**
	 * Copies in 2048-byte chunks until end of stream, then closes both streams, so callers must
	 * not use either one afterwards.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[2048];
		int len;
		
		while ((len = in.read(b)) != - 1) {
			out.write(b, 0, len);
		}
		
		in.close();
		out.flush();
		out.close();
	}
	
	/**
	 * Creates missing parent directories and then writes PNG data; PNG is lossless, so the quality
	 * value 90 has no effect. A null or recycled bitmap leaves an empty file behind, and all
	 * errors are printed rather than thrown.
	 */
	public static void saveBitmapAsPng(Bitmap bm, String path) {
		try {
			File file = new File(path);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			if (bm != null && !bm.isRecycled()&&bm.compress(Bitmap.CompressFormat.PNG, 90, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("save bitmap exception --- >"+e.toString());
		}
	}
}
