/*
 * Static helpers for a lock-screen app: attaching a full-screen lock view to the WindowManager and
 * removing it, probing ROM vendor and version through system properties read from a shell command,
 * and checking or requesting overlay, app-op and notification-listener access. Several checks
 * chain together: hasOverlayPermission relies on isOpAllowed, and startLockService consults it and
 * the MIUI version before starting the launcher's lock service. isLauncherConfigured decides
 * whether to start that service at all. Device-identity helpers combine hardware ids into a double
 * MD5 fingerprint and keep the raw parts in deviceInfo. Many failures are caught and turned into
 * false, null or an empty result.
 */
package com.example.screenlock.preferences;

import android.app.Activity;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.example.zzb.screenlock.R;
import com.example.zzb.screenlock.ScreenLockActivity;
import com.example.zzb.screenlock.service.MyNotificationListenerService;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ScreenLockUtils {
	/** Lock screens shown since the process started; sent with the lock screen's requests as isUserInt. */
	public static int lockCount;

	/**
	 * Counts one more lock screen on each call; the context is not read.
	 */
	public static void init(Context context) {
		lockCount++;
	}

	/**
	 * Same call as resumeAnalytics, but any exception from the analytics library is caught and
	 * dropped, so callers are never interrupted by it.
	 */
	public static void resumeAnalyticsSafely(Context context){
		try {
			MobclickAgent.onResume(context);
		} catch (Exception ignore) {
		}
	}
	public static void pauseAnalytics(Context context){
		MobclickAgent.onPause(context);
	}
	public static void resumeAnalytics(Context context){
		MobclickAgent.onResume(context);
	}
	  /**
	   * Looks a string resource up by name rather than by id, in a context created for this app's
	   * own package. Returns null when no resource of that name exists (id 0) or when any step
	   * throws.
	   */
	  public static String getResourceString(Context paramContext, String paramString)
	  {
	    try
	    {
	      Context localContext = paramContext.createPackageContext(paramContext.getPackageName(), Context.CONTEXT_IGNORE_SECURITY);
	      Resources localResources = localContext.getResources();
	      int i = localResources.getIdentifier(paramString, "string", localContext.getPackageName());
	      if (i > 0)
	      {
	        String s = localResources.getString(i);
	        return s;
	      }
	    }
	    catch (Exception localException)
	    {
	    }
	    return null;
	  }

	  /**
	   * Reads a string resource holding comma-separated integers and turns each into one character
	   * by subtracting 30, e.g. "95,96" gives "AB". Returns null when the resource is missing (the
	   * split then runs on null and throws) or when an entry is not an integer.
	   */
	  public static String loadActiveCode(Context paramContext, String paramString)
	  {
	    try
	    {
	      String[] arrayOfString = getResourceString(paramContext, paramString).split(",");
	      StringBuffer localStringBuffer = new StringBuffer();
	      int i = arrayOfString.length;
	      for (int j = 0; j < i; j++)
	        localStringBuffer.append((char)(-30 + Integer.parseInt(arrayOfString[j])));
	      Logger.log("active array --- >" + localStringBuffer.toString());
	      return localStringBuffer.toString();
	    }
	    catch (Exception localException)
	    {
	      Logger.log("active array --- >" + localException);
	    }
	    return null;
	  }

	  /**
	   * Decoded form of the resource named active_hash, or null in the cases where loadActiveCode
	   * returns null.
	   */
	  public static String getActiveHash(Context paramContext)
	  {
	    return loadActiveCode(paramContext, "active_hash");
	  }

    /**
     * 获得屏幕的宽度
     */
    public final static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return  dm.widthPixels;
    }

    /**
     * 获得屏幕的高度
     */
    public final static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        Logger.log("get lock screen height --- > " + dm.heightPixels + " " + getScreenWidth(context));
            return  dm.heightPixels;
    }

	public static void addLockViewOfType(Context activity, View view, int type) {
		addLockViewWithFocus(activity, view, type, true);
	}

	/**
	 * Builds full-screen, portrait, transparent window params of the given type and adds the view
	 * through the application context's WindowManager. Window brightness mirrors the system
	 * brightness setting, which is also stored in ScreenLockActivity.alpha. The flags let the
	 * window cover the whole screen, including the system-bar areas, and show over the keyguard.
	 * When focuable is false, the window takes no focus and passes touches outside its bounds to
	 * the windows behind it.
	 */
	@SuppressWarnings("deprecation")
	public static void addLockViewWithFocus(Context activity, View view,
			int type, boolean focuable) {
		WindowManager wm = (WindowManager) activity.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);

		ScreenLockPrefs.isNeedDarkMode(activity);

		// Full brightness is kept when the setting cannot be read: a throw from getInt leaves 255,
		// which becomes 1.0 below.
		int nowLight = 255;
		try {
			activity.getContentResolver();
			nowLight = android.provider.Settings.System.getInt(
					activity.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			ScreenLockActivity.alpha = nowLight;
		}

		catch (Exception e) {
			nowLight = 255;
		}

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Scales the 0..255 setting to the 0..1 range that screenBrightness uses, e.g. 128 gives
		// about 0.502.
		params.screenBrightness = nowLight * (1f / 255f);

		 params.x = 0;
		 params.y = 0;

		params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
		params.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;

		if (android.os.Build.VERSION.SDK_INT >= 14)
			params.gravity = Gravity.BOTTOM;

		params.type = type;

		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
		params.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		
		if (!focuable) {
			/**
			 * let key events and touches outside the window go to the
			 * windows behind it
			 **/
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}

		
		// Translucent system-bar flags exist only from API 19; the hardware-acceleration flag is
		// added only above API 11.
		if (Build.VERSION.SDK_INT >= 19) {
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
		}
		
		if (Build.VERSION.SDK_INT > 11) {

			params.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
		}

		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
		params.format = PixelFormat.TRANSPARENT;
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

		 // Not wrapped in a try, so failures such as a window type the app may not use, or a view
		 // already added, reach the caller.
		 wm.addView(view, params);
	}

	/**
	 * Uses TYPE_PHONE windows with focus enabled.
	 */
	public static void addLockView(Context activity, View view) {
		if (view.getParent() != null) {
			return; // already in a window, as an activity's content view is: it shows with its activity
		}
		addLockViewOfType(activity, view,
				WindowManager.LayoutParams.TYPE_PHONE);
	}

	/**
	 * removeView throws when the view is not attached to this WindowManager. That and any other
	 * exception is ignored, so removing twice does no harm.
	 */
	public static final void removeLockView(Context context, View view) {
		WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		
		try {
			wm.removeView(view);
		} catch (Exception ignored) {

		}
	}

	  /**
	   * Runs the command and collects every standard-output line in order. An IOException ends
	   * collection and returns the lines read so far, possibly none. Standard error is not read.
	   */
	  public static ArrayList<String> runShellCommand(String paramString)
	  {
	    ArrayList localArrayList = new ArrayList();
	    try
	    {
	      Process localProcess = Runtime.getRuntime().exec(paramString);
	      InputStreamReader localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
	      BufferedReader localBufferedReader = new BufferedReader(localInputStreamReader);
	      while (true)
	      {
	        String str = localBufferedReader.readLine();
	        if (str == null)
	          break;
	        localArrayList.add(str);
	      }
	    }
	    catch (IOException localIOException)
	    {
	      localIOException.printStackTrace();
	    }
	    return localArrayList;
	  }

	  /**
	   * Maps a missing key or an empty value to "", so callers never receive null.
	   */
	  public static String getMapValue(HashMap<String, String> paramHashMap, String paramString)
	  {
	    String str = (String)paramHashMap.get(paramString);
	    if (TextUtils.isEmpty(str))
	      return "";
	    return str;
	  }

	  /**
	   * Parses the output of getprop, or of /system/build.prop when getprop prints nothing, into a
	   * key-value map and returns the requested key's value, or "" when it is absent. Each call
	   * runs the shell command again.
	   */
	  public static String getSystemProperty(String paramString)
	  {
	    ArrayList localArrayList = runShellCommand("getprop");
	    if (localArrayList.size() == 0)
	      localArrayList = runShellCommand("cat /system/build.prop");
	    HashMap localHashMap = new HashMap();
	    Iterator localIterator = localArrayList.iterator();
	    while (localIterator.hasNext())
	    {
	      String str1 = (String)localIterator.next();
	      // getprop lines look like "[ro.x]: [v]". Splitting gives "[ro.x" and "v]", and dropping
	      // the first and last characters gives key "ro.x" and value "v". A line whose value
	      // itself contains "]: [" gives more than two parts and is skipped.
	      if (str1.startsWith("["))
	      {
	        String[] arrayOfString2 = str1.split("\\]: \\[");
	        if (arrayOfString2.length == 2)
	        {
	          String str3 = arrayOfString2[0].substring(1);
	          String str4 = arrayOfString2[1].substring(0, -1 + arrayOfString2[1].length());
	          localHashMap.put(str3, str4);
	        }
	      }
	      else
	      {
	        // build.prop lines look like "key=value". A comment line with no "=", a line with
	        // several, such as "a=b=c", or one with an empty value, such as "a=" (trailing empty
	        // parts are dropped by split), does not give two parts and is skipped.
	        String[] arrayOfString1 = str1.split("=");
	        if (arrayOfString1.length == 2)
	          localHashMap.put(arrayOfString1[0], arrayOfString1[1]);
	      }
	    }
	    String str2 = getMapValue(localHashMap, paramString);
	    Logger.log("prop --- >" + str2 + " " + localArrayList.size());
	    return str2;
	  }

	  /**
	   * Strips the first character and compares the rest as a number, e.g. "V3.0" gives 3.0 and
	   * true, while "V2.1" gives false. An empty or non-numeric value throws and falls back to an
	   * exact match with "V3.0", so an absent property gives false.
	   */
	  public static boolean isColorOs()
	  {
	    String str = getSystemProperty("ro.build.version.opporom");
	    Logger.log("cur color os --- > " + str);
	    boolean bool = false;
	    try
	    {
	      float f = Float.valueOf(str.substring(1)).floatValue();
	      bool = false;
	      if (f >= 3.0F)
	        bool = true;
	      return bool;
	    }
	    catch (Exception localException)
	    {
	      return "V3.0".equals(str);
	    }
	  }

	  /**
	   * True when the EMUI API level property is non-empty; getSystemProperty returns "" rather
	   * than null for an absent key.
	   */
	  public static boolean hasEmuiApiLevel()
	  {
	    String str = getSystemProperty("ro.build.hw_emui_api_level");
	    Logger.log("set default launcher --- > emui " + str);
	    return (str != null) && (!TextUtils.isEmpty(str));
	  }

	  /**
	   * True only when the brand contains "huawei" and no EMUI API level is reported; a device
	   * that reports the property gives false.
	   */
	  public static boolean isHuaweiDevice()
	  {
	    Logger.log("emui --- > " + Build.BRAND + " " + Build.MODEL);
	    return (!hasEmuiApiLevel()) && (Build.BRAND.toLowerCase().contains("huawei"));
	  }

	  /**
	   * The property is read twice, once inside hasEmuiApiLevel. "11" or any higher integer gives
	   * true, and "10" gives false.
	   */
	  public static boolean isEmui11OrAbove()
	  {
	    if (!hasEmuiApiLevel())
	      return false;
	    String str = getSystemProperty("ro.build.hw_emui_api_level");
	    Logger.log("emui --- > " + str);
	    boolean bool = false;
	    try
	    {
	      int i = Integer.parseInt(str);
	      bool = false;
	      if (i >= 11)
	        bool = true;
	      return bool;
	    }
	    catch (Exception localException)
	    {
	      return "11".equals(str);
	    }
	  }

  /**
   * Exact, case-insensitive match, so "V5" counts, but "v5.1" or an absent value does not.
   */
  public static boolean isMiuiV4OrV5()
  {
	  String prop = getSystemProperty("ro.miui.ui.version.name");
	  if ("v5".equalsIgnoreCase(prop) || "v4".equalsIgnoreCase(prop))
		  return true;
	  else
		  return false;
	  
  }

  /**
   * Same exact matching: "V10" counts, "v13" does not.
   */
  public static boolean isMiuiV9To12() {
    String prop = getSystemProperty("ro.miui.ui.version.name");
    Logger.log("check miui version --- > " + prop);
    return "v9".equalsIgnoreCase(prop) || "v10".equalsIgnoreCase(prop) || "v11".equalsIgnoreCase(prop) || "v12".equalsIgnoreCase(prop);
  }

  public static boolean isMiuiV6To8() {
    String prop = getSystemProperty("ro.miui.ui.version.name");
    Logger.log("check miui version --- > " + prop);
    return "v6".equalsIgnoreCase(prop) || "v7".equalsIgnoreCase(prop) || "v8".equalsIgnoreCase(prop);
  }

  /**
   * The result rests only on Build.BRAND; the display id is read only for the log.
   */
  public static boolean isMeizu() {
    Logger.log("is mei zu --- > " + getSystemProperty("ro.build.display.id"));
    return Build.BRAND.equalsIgnoreCase("meizu");
  }

	  public static boolean isFlyme6()
	  {
	    String str = getSystemProperty("ro.build.display.id");
	    Logger.log("set default");
	    boolean bool = false;
	    try
	    {
	      if (str.contains("6.0") && str.toLowerCase().contains("flyme"))
	        bool = true;
	      return bool;
	    }
	    catch (Exception ignored)
	    {
	    }
	    return false;
	  }
    /**
     * On Flyme 6, targets the vendor's app security screen with the write-settings action;
     * elsewhere, the standard app details screen. Only the second intent adds
     * FLAG_ACTIVITY_NEW_TASK. A failed start is only logged.
     */
    public static void openAppSettings(Context context) {
        String pkg = context.getPackageName();
        Intent intent;
        if (isFlyme6()) {
            intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
            intent.setData(Uri.fromParts("package", pkg, (String)null));
        } else {
            intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", pkg, (String)null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        try {
            context.startActivity(intent);
        } catch (Exception e) {
        	Logger.log("lock service packagename --- > " + e + " " + intent + " " + pkg);
        }
    }
	  
/**
 * Feeds MD5 the encoded bytes, as many as the string has characters, and renders the 16-byte
 * digest as 32 uppercase hex characters. Each byte is masked with 0xff to get 0..255 and padded
 * with a leading zero below 16, e.g. byte 0x0a gives "0A" and byte -1 gives "FF".
 */
public static String md5(String string) {
    	MessageDigest md = null ; 
    	try { 
    	md = MessageDigest.getInstance("MD5" ) ; 
    	} catch (NoSuchAlgorithmException e) { 
    	e.printStackTrace() ; 
    	} 
    	byte [] bytes = string.getBytes() ; 
    	int length = string.length();
    	md.update(bytes , 0 , length) ; 
    	byte [] md5s = md.digest() ; 
    	String md5_str = new String() ; 
    	for( int i = 0 ; i < md5s.length ; i ++ ) { 
    	int tmp = 0 ; 
    	tmp = md5s[i] ; 
    	tmp = tmp & 0xff ; 
    	if( tmp <= 0xf ) { 
    	md5_str += "0" ; 
    	} 
    	md5_str += Integer.toHexString(tmp) ; 
    	} 
    	md5_str = md5_str.toUpperCase() ; 
    	return md5_str ; 
    	} 
	/**
	 * Returns the telephony device id, or sixteen '0' characters when it is null or empty.
	 * getDeviceId throws SecurityException without the phone-state permission, and that is not
	 * caught here.
	 */
	public static String getDeviceId2(Context paramContext)
	  {
	    String str = ((TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	    if ((str == null) || ("".equals(str)))
	      str = "0000000000000000";
	    return str;
	  }
	public static int state;
	/**
	 * Raw parts of the last fingerprint, joined by underscores; set by getDeviceFingerprint.
	 */
	public static String deviceInfo;
	/**
	 * Concatenates the device id, a build-derived digit string, the Android id, the Wi-Fi MAC and
	 * the Bluetooth address, then hashes the result with md5 twice. The Bluetooth part stays ""
	 * when there is no adapter.
	 */
	public static String getDeviceFingerprint(Context paramContext)
	  {
	    String s1 = getDeviceId2(paramContext);
	    String s2 = Settings.Secure.getString(paramContext.getContentResolver(), "android_id");
	    String s3 = ((WifiManager)paramContext.getSystemService("wifi")).getConnectionInfo().getMacAddress();
	    String s4 = "";
	    if (BluetoothAdapter.getDefaultAdapter() != null)
	      s4 = BluetoothAdapter.getDefaultAdapter().getAddress();
	    // "35" followed by thirteen digits, each the length of one Build field modulo 10. For
	    // example, a BOARD of "msm8996" (length 7) contributes 7.
	    String s5 = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
	    String s6 = md5(md5(s1 + s5 + s2 + s3 + s4));
	    deviceInfo = s1 + "_"  + s5 + "_" +  s2 + "_"  + s3 + "_" + s4;
	    return s6;
	  }
	
	

	/**
	 * Returns false when this app is the launcher package itself or when that package is not
	 * installed. If the package is installed but its service is not registered for the start
	 * action, a version code of 97 or higher has the service started from the launcher's package
	 * context and returns true, while a lower one returns false. Otherwise the service is
	 * registered, so the final expression is true.
	 */
	public static boolean isLauncherConfigured(Context context) {
		
		Logger.log("on lock setting changed --- > com.jalvaza.launcher2 "+ context.getPackageName());
		if ("com.jalvaza.launcher2".equals(context.getPackageName())) {
			return false;
		}
		
		boolean hasLauncherInstalled = isPackageInstalled(context, "com.jalvaza.launcher2");
		if (!hasLauncherInstalled) {
			return false;
		}
		
		boolean isServiceRegistered = ScreenLockUtils.isLockServiceRegistered(context, "com.jalvaza.launcher2/com.example.zzb.screenlock.LockService");
		
		int launcherCode = getVersionCode(context, "com.jalvaza.launcher2");
		boolean isVersionOk =  launcherCode >= 97;
		
		Logger.log("check launcher --- > 3333" + context.getPackageName() + " "+ isServiceRegistered + " " + isVersionOk);
		
		if (hasLauncherInstalled && !isServiceRegistered) {
			if (isVersionOk) {
				try {
					// Errors from createPackageContext or from the start are dropped, and true is
					// still returned.
					startLockService(context.createPackageContext("com.jalvaza.launcher2", Context.CONTEXT_IGNORE_SECURITY));
				} catch (Exception e) {
				}
				return true;
			} else {
				return false;
			}
		}
		
		return hasLauncherInstalled && isServiceRegistered;
	}
	
	/**
	 * On MIUI V6 to V8 without overlay permission, first opens this app's permission editor and
	 * shows a toast. It then starts the launcher's lock service by explicit component, whatever
	 * the permission state. A failed start only shows up in the log, through success.
	 */
	public static void startLockService(Context context) {
		
		
		boolean permission = hasOverlayPermission(context);
		if (isMiuiV6To8() && !permission)
		{
			Logger.log("on lock setting changed --- > 2323 " + context.getPackageName());
			openOwnPermissionEditor(context);
			ToastUtil2.showToast(context, R.string.toast_xiaomi_without_window_permission);
		}
		
		boolean success = false;
		try {
			Intent intent = new Intent("com.jalvaza.launcher.ACTION_START_LOCK");
			intent.setComponent(ComponentName
					.unflattenFromString("com.jalvaza.launcher2/com.example.zzb.screenlock.LockService"));
			context.startService(intent);
			success = true;
		} catch (Exception e) {
			
		}
		Logger.log("check launcher --- > " + context.getPackageName() + " " + success);
		
	}
	
	/**
	 * Returns -1 when the package is not installed.
	 */
	public static int getVersionCode(Context context, String packageName) {
		int targetVersionCode = -1;
		
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
			targetVersionCode =  packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return targetVersionCode;
	}
	public static boolean isPackageInstalled(Context context, String packageName) {
		return hasPackage(context.getPackageManager(), packageName);
	}
	
	/**
	 * null or "" gives false without a lookup. GET_UNINSTALLED_PACKAGES makes apps that were
	 * removed but kept their data count as present.
	 */
	public static boolean hasPackage(PackageManager pm, String packageName) {
		if (packageName == null)
			return false;
		if ("".equals(packageName))
			return false;
		try {
			pm.getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Lists the services that answer the start-lock action and looks for one whose package and
	 * class both equal the flattened component, such as "pkg/cls". Any exception, including one
	 * from a malformed component string, gives false.
	 */
	public static boolean isLockServiceRegistered(Context context, String component) {
		Intent intent = new Intent("com.jalvaza.launcher.ACTION_START_LOCK");
		
		boolean registered = false;
		try {
			
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
			
			ComponentName componentName = ComponentName.unflattenFromString(component);
			for (ResolveInfo info : services) {
				Logger.log("check service --- > " + componentName.getPackageName() + " " + componentName.getClassName() + " " +info.serviceInfo.name + " "+ info.serviceInfo.packageName);
				
				if (info.serviceInfo.packageName.equals(componentName.getPackageName()) && info.serviceInfo.name.equals(componentName.getClassName())) {
					return true;
				}
			}
		} catch (Exception e) {
			
		}
		return registered;
	}
	/**
	 * Shows the toast only if the MIUI activity started without throwing; returns whether it
	 * started.
	 */
	public static final boolean openPreferredSettings(final Context context) {
	    try {
	        Intent intent = new Intent("miui.intent.action.PREFERRED_APPLICATION_SETTINGS");
	        context.startActivity(intent);
	        ToastUtil2.showToast(context, R.string.toast_set_default_launcher_for_miui_6);
	    } catch (Exception e) {
	        Logger.log("start preferred settings exception --- > "+ e.toString());
	        return false;
	    }

	    return true;
	}

	/**
	 * Tries three ways to open the MIUI permission editor for a package, each only if the one
	 * before threw. First the bare action, then the action aimed at the security center's per-app
	 * editor, then a private action for its general editor. The second try adds
	 * FLAG_ACTIVITY_NEW_TASK for non-activity contexts. If all three fail, nothing is reported.
	 */
	public static void openAppPermissionEditor(Context context, String pkgName){
		
		Logger.log("on lock setting changed --- >  " + pkgName);
		
		try{
			Intent intent = new Intent();
			intent.setAction("miui.intent.action.APP_PERM_EDITOR");
			intent.putExtra("extra_pkgname", pkgName);
			context.startActivity(intent);
			
		}
		catch(Exception e){
			Logger.log("on lock setting changed --- > 222 " + e);
			Intent intent;
			try{
				intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
				intent.setClassName("com.miui.securitycenter",
				"com.miui.permcenter.permissions.AppPermissionsEditorActivity");
				intent.putExtra("extra_pkgname", pkgName);
				if (!(context instanceof Activity)) {
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}catch(Exception e2){
				try{
					Intent intent3 = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
				    intent3.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
				    context.startActivity(intent3);
				}
				catch(Exception ignored){

				}

			}
		}
	}
	
	public static void openOwnPermissionEditor(Context context){
		openAppPermissionEditor(context, context.getPackageName());
	}
	
	/**
	 * The result comes from checkCallingOrSelfPermission and is true only for PERMISSION_GRANTED;
	 * any exception gives false.
	 */
	public static boolean checkPermission(String permission, String packageName,
			Context context) {
		try {

			context.getPackageManager();
			
			int permissionInt = context.checkCallingOrSelfPermission(permission);
			Logger.log("check permission --- >" + permissionInt);

			return permissionInt == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}
	

	/**
	 * From API 19, calls the hidden checkOpNoThrow by reflection with the calling uid and this
	 * package, and returns whether the mode is MODE_ALLOWED. If reflection fails, the result is
	 * true. Below API 19, MIUI V4 or V5 uses a stored preference, and any other ROM gets true.
	 */
	public static boolean isOpAllowed(Context context, int op) {
		boolean canAlert = true;
		if (Build.VERSION.SDK_INT >= 19) {
			AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);

			try {
				Class appOpsManagerClass = appOpsManager.getClass();
				// public int checkOpNoThrow(int op, int uid, String packageName)
				Class[] argsClass = new Class[3];
				argsClass[0] = int.class;
				argsClass[1] = int.class;
				argsClass[2] = String.class;
				Method method = appOpsManagerClass.getDeclaredMethod("checkOpNoThrow", argsClass);

				Object[] arrayOfObject = new Object[3];
				arrayOfObject[0] = op;
				arrayOfObject[1] = Binder.getCallingUid();
				arrayOfObject[2] = context.getPackageName();
				// Outside a binder transaction, Binder.getCallingUid is this process's own uid.
				int canAlertInt = ((Integer) method.invoke(appOpsManager, arrayOfObject)).intValue();
				
				Logger.log("check launcher --- > 222 " + canAlertInt + " " + op);
				return canAlertInt == AppOpsManager.MODE_ALLOWED;
			} catch (Exception localException) {
				Logger.log("check launcher --- > 222" + localException + " " + op);
				localException.printStackTrace();
			}
		} else if (ScreenLockUtils.isMiuiV4OrV5()) {
			return ScreenLockPrefs.isShownWindowPermissionForMiui(context);
		}
		
		Logger.log("check launcher --- > 222" + context + " " + op);
		
		return canAlert;
	}
	
	/**
	 * Runs the app-op check on the application context when there is one. From API 23, the result
	 * is true if either the op check or Settings.canDrawOverlays allows it; for example, op false
	 * and canDrawOverlays true gives true. The log line runs isOpAllowed one extra time.
	 */
	public static boolean hasOverlayPermission(Context context) {
		Context appCtx = context.getApplicationContext();
		Logger.log("on lock setting changed --- >  "+ appCtx + " " +context.getPackageName() + " " + isOpAllowed(context, 24));
		
		// 24 is the app op for drawing over other apps
		boolean permission;
		if (appCtx != null) {
			permission = isOpAllowed(context.getApplicationContext(), 24);
		} else {
			permission = isOpAllowed(context, 24);
		}
		
		if (Build.VERSION.SDK_INT >= 23) {
			permission |= Settings.canDrawOverlays(context);
		}
		
		isFlyme6();
		
		return permission;
	}
	
	  
	/**
	 * Writes the bitmap as PNG to tmpFile.png, in a screenLock folder on external storage when
	 * that is mounted and in the cache directory otherwise, replacing any earlier file. Returns
	 * true only when compress reports success; any exception gives false.
	 */
	public static boolean saveScreenshot(Context paramContext,
			Bitmap paramBitmap) {
		File file_path = null;
		File file_name;

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			file_path = new File(
					Environment.getExternalStorageDirectory() + "/screenLock");
		else {
			file_path = paramContext.getCacheDir();
		}
		if (!file_path.exists())
			file_path.mkdirs();
		file_name = new File(file_path, "tmpFile.png");

		try {
			if (!file_name.exists()) {
				file_name.createNewFile();
			}
		} catch (Exception localException1) {
		}

		try {
			FileOutputStream midFileOutputStream = new FileOutputStream(
					file_name);
			// PNG is lossless, so the quality value 90 has no effect.
			boolean bool = paramBitmap.compress(Bitmap.CompressFormat.PNG, 90,
					midFileOutputStream);
			if (bool) {
				midFileOutputStream.close();
				return true;
			}
			midFileOutputStream.flush();
			midFileOutputStream.close();
		} catch (Exception ignored) {
	
		}
		return false;
	}
	public static boolean isSamsung() {
		return Build.BRAND.toLowerCase().contains("samsung");
	}
    
    /**
     * Builds query-string pairs that each start with "&", e.g.
     * "&version=1.0&channel_id=x&sdkversion=23&from=pkg&un=u". channel_id is added only when such
     * a string resource exists. If a step throws, the pairs appended so far are returned.
     */
    public static String buildAppInfoParams(Context ctx) {
		 StringBuffer extraInfo = new StringBuffer();
	       
        try {
               
        	String packageName = ctx.getPackageName();
        	PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(packageName, 0);
        	
        	if(pInfo != null){
        		extraInfo.append("&version=");
        		extraInfo.append(pInfo.versionName);
        	}
  
        	int chidId = ctx.getResources().getIdentifier("channel_id", "string", packageName);
        	if (chidId != 0)
        			{
                           String channel_id = ctx.getResources().getString(chidId);
                          	extraInfo.append("&channel_id=");
                            extraInfo.append(channel_id);
 			}
        	extraInfo.append("&sdkversion=");
        	extraInfo.append(Build.VERSION.SDK_INT);
        	
        	extraInfo.append("&from=");
        	extraInfo.append(packageName);
        	
        	extraInfo.append("&un=");
        	extraInfo.append(ScreenLockPrefs.getLockUn(ctx));
        	
        } catch (Exception localException) {
        }

        return extraInfo.toString();
    }
    
    /**
     * Tries each flattened component in order with a MAIN intent in a new task and stops at the
     * first whose start does not throw. If none starts and a title is given, the title is shown as
     * a toast.
     */
    public static void launchFirstAvailable(Context context, String[] componentNames, String title) {
    	Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
    	boolean suc = false;
    	for (int i = 0; i < componentNames.length; i++) {
			String componentName = componentNames[i];
			
			try {
				ComponentName component = ComponentName.unflattenFromString(componentName);
				mainIntent.setComponent(component);
				context.startActivity(mainIntent);
				
				component.getPackageName();
		        suc = true;
				break;
			} catch (Exception e) {
			}
		} 
    	
    	if (!suc && title != null) {
    		ToastUtil2.showToast(context, title);
    	}
    }
    
    public static void launchFirstAvailableSilently(Context context, String[] componentNames) {
    	launchFirstAvailable(context, componentNames, null);
    }
    
    /**
     * Reads the colon-separated list of enabled listener components and matches on package only,
     * so any listener of this app counts. An empty or absent setting gives false.
     */
    public static boolean isNotificationListenerEnabled(Context context) {
		final String packageName = context.getPackageName();
		final String flat = Settings.Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(packageName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean hasProximitySensor(Context ctx) {
		SensorManager _sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		
		return _sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
	}
	
	/**
	 * Does nothing below API 19 or when no listener of this app is enabled. Otherwise the listener
	 * component is disabled and then enabled; that order leaves it enabled, and DONT_KILL_APP
	 * keeps this process running. Exceptions are only logged.
	 */
	public static void restartNotificationListener(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}

		// is not enabled
		if (!isNotificationListenerEnabled(context)) {
			return;
		}
		try {
			PackageManager pm = context.getPackageManager();
			pm.setComponentEnabledSetting(new ComponentName(context, MyNotificationListenerService.class),
					PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
			pm.setComponentEnabledSetting(new ComponentName(context, MyNotificationListenerService.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		} catch (Exception e) {
			Logger.log("on service posted --- > " + e);
			e.printStackTrace();
		}
	}

    /**
     * Public, mutable array of package names; a change made by one caller is seen by all.
     */
    public static String[] entertainmentApps = {
    	"com.kugou.android",
    	"com.qiyi.video",
    	"com.snda.wifilocating",
    	"com.immomo.momo",
    	"com.changba", 
    	"com.tencent.tmgp.sgame", 
    	"com.happyelements.AndroidAnimal",
    	"com.smile.gifmaker",
    	"com.tencent.karaoke", 
    	"com.shoujiduoduo.ringtone", 
    	"com.baidu.homework", 
    	"com.dewmobile.kuaiya",
    	"com.hunantv.imgo.activity", 
    	"com.qzone", 
    	"cn.kuwo.player", 
    	"com.UCMobile", 
    	"com.ztgame.bob",
    	"com.supercell.clashofclans.wdj", 
    	"cn.xlgame.minecraftpe", 
    	"com.storm.smart", 
    	"tv.danmaku.bili", 
    	"com.eg.android.AlipayGphone", 
    	"com.taobao.taobao", 
    	"com.sankuai.meituan", 
    	"com.nuomi",
    	"com.dianping.v1",
    	"com.ss.android.article.news",
    	"com.taobao.fleamarket",
    	"com.codoon.gps" 
                
    };
    
    /**
     * Another public package-name list, shared and mutable in the same way as entertainmentApps.
     */
    public static String[] periodTrackerApps = {
    	"com.yoloho.dayima", 
    	"com.lingan.seeyou", 
    	"pinkdiary.xiaoxiaotu.com",
    	"com.yourdream.app.android"
    
    };
}
