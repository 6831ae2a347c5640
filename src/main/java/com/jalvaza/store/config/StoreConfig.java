/*
 * Collects app, device and channel identity, along with every download and cache path, into static
 * fields that the rest of the store reads. init fills them in a fixed order: manifest and package
 * data, persisted device ids, Build fields, screen size, then the storage root. After the root is
 * chosen, updateStoragePaths rebuilds every path from it. Until init runs, the path fields keep
 * the values computed at class load from an empty root. resolveChannelFlag runs separately and
 * derives channelType from which listed packages are installed, caching the result through
 * LauncherSettings.
 */
package com.jalvaza.store.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.util.SignatureUtil;
import com.jalvaza.store.util.StoreUtils;
import com.example.imageloader.utils.FileProviderUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StoreConfig {
	public static String appTag = "";
	
	/**
	 * Declared before the path fields so their initializers see "" rather than null, which gives
	 * paths like "/jalvaza_download/".
	 */
	public static String storageRoot =  "";
	
	public static String downloadDir = storageRoot + "/jalvaza_download/";
	
	public static String diyPicDir ;
	
	public static String cacheDir;
	
	public static String themesDir = storageRoot + "/jalvaza_download/shangcheng/themes/";
	public static String brWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/brwallpaper/";
	public static String moodsDir = storageRoot + "/jalvaza_download/shangcheng/moods/";
	public static String liveWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/liveWallpaper/";
	public static String otherDir = storageRoot + "/jalvaza_download/shangcheng/other/";
	public static String appsDir = storageRoot + "/jalvaza_download/shangcheng/apps/";
	
	//引导下载的动态壁纸路径
	public static String guideWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/guideWallpaper/";
	public static String userDir = storageRoot + "/jalvaza_download/shangcheng/user/";
	
	//壁纸缓存目录
	public static String wallpaperCacheDir = storageRoot + "/jalvaza_download/zhuomian/wallpaperCache/";
	//主题图片缓存目录
	public static String themePicCacheDir = storageRoot + "/jalvaza_download/zhuomian/themePicCache/";
	//动态壁纸图片缓存目录
	public static String liveWallpaperPicCacheDir = storageRoot + "/jalvaza_download/zhuomian/livewallpaperPicCache/";
	//其它图片缓存目录
	public static String otherCacheDir = storageRoot + "/jalvaza_download/zhuomian/otherCache/";
	//列表上标题与type图片路径记录，
	public static String listPicCacheDir;
	
	public static String channelName;
	
	public static String channelId;
		
	public static String versionCode;

	public static String versionName;
	
	public static String deviceModel;
	
	public static String deviceId;
	
	public static String deviceBrand;
	
	public static String osVersion;
	
	public static int sdkVersion;
	
	/**
	 * Stays "" if the hashing step in init throws.
	 */
	public static String signatureSha1 = "";

	public static String packageName;

	public static int screenHeight;
	
	public static int screenWidth;
	
	public static String uuid;
	
	public static boolean debugEnabled = false;

	public static boolean testMode = false;

	public static boolean analyticsEnabled = true;

	/**
	 * Set by resolveChannelFlag: 10086 marks an installed periodTrackerApps entry; otherwise it
	 * counts installed competitorApps entries.
	 */
	public static int channelType;

	public static final String[] launcherPackages = { 
		"com.jalvaza.launcher2",
		"com.exlauncher.tianyanmiyu", 
		"com.jalvaza.launchergoogle" };
	
	public static String[] periodTrackerApps = new String[] {
    	"com.yoloho.dayima",
    	"com.lingan.seeyou",
    	"pinkdiary.xiaoxiaotu.com",
    	"com.yourdream.app.android"
    };
    
    public static String[] competitorApps = new String[] {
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
    	"com.qzone"
    };
	
	/**
	 * 获取包名
	 */
	public static String getPackageName() {
		return packageName;
	}

	/**
	 * 获取渠道号
	 */
	public static String getChannelId() {
		return channelId;
	}
	/**
	 * A saved value other than 0 or 10086 is reused without any lookups; for example, a saved 3
	 * gives channelType 3. With a saved 0, channelType still 0 and two competitor apps installed,
	 * channelType becomes 2 and is saved. A result of 0 or 10086 is also saved, but it triggers a
	 * fresh scan on the next call.
	 */
	public static void resolveChannelFlag(Context context){
		// 生理期应用的区别
		int savedType = LauncherSettings.getIsUserInt(context);
		if (savedType == 10086 || savedType == 0) {
			boolean isUser = false;
			// The first installed period tracker app ends the loop, and competitor apps are
			// checked only when none is found.
			for (String packageName : periodTrackerApps) {
				isUser = StoreUtils.isPackageInstalled(context, packageName);
				if (isUser) {
					channelType = 10086;
					break;
				}
			}
			// 竞品的区分
			if (!isUser) {
				for (String packageName : competitorApps) {
					isUser = StoreUtils.isPackageInstalled(context, packageName);
					// No break here, so each installed competitor adds one.
					if (isUser) {
						channelType++;
					}
				}
			}
			LauncherSettings.setIsUserInt(context, channelType);
		} else {
			channelType = savedType;
		}
	}

	/**
	 * Each step catches its own failure and falls back, so one unreadable value does not stop the
	 * rest. On NameNotFoundException, versionCode simply keeps its previous value.
	 */
	public static void init(Context context) {
		Logger.log("init config >>>");
		channelName = StoreUtils.getDeviceFingerprint(context);
		packageName = context.getPackageName();
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// A missing meta-data bundle makes this line throw, and the catch then uses the
			// channel id string resource instead.
			channelId = appInfo.metaData.getString("channel_id");
		} catch (Exception e) {
			e.printStackTrace();
			channelId = context.getResources().getString(
					R.string.show_wallpaper_channel_id);
		}
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).versionName;
		} catch (Exception e) {
			versionName = context.getResources().getString(R.string.version);
		}
		try {
			signatureSha1 = SignatureUtil.getSignatureHash(context, context.getPackageName(), "SHA1");
		} catch (Exception e) {
		}
		deviceId = getDeviceId(context);
		uuid = getUuid(context);
		Logger.log("channel_id --- >" + channelId + " " + versionName + " " + signatureSha1);
		deviceModel = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		deviceBrand = Build.BRAND;
		sdkVersion = Build.VERSION.SDK_INT;
		PackageManager pm = context.getPackageManager();
		try {
			versionCode = "" + pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Width comes from the default display metrics. Height prefers FileProviderUtils and falls
		// back to the metrics height only if that call throws.
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		try {
			screenHeight = FileProviderUtils.getScreenHeight(context);
		} catch (Exception e) {
			screenHeight = dm.heightPixels;
		}
		cacheDir = context.getCacheDir() + "/";
		try {
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			// getVolumePaths is reached by reflection; any of the four caught reflection
			// exceptions is printed and leaves storageRoot as it was for the finally block.
			Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
			String[] paths = (String[]) getVolumePaths.invoke(storageManager);
			for (int i = 0; i < paths.length; i++) {
				StatFs statFs = new StatFs(paths[i]);
				long availableBlocks = statFs.getAvailableBlocks();
				// The first volume with any free blocks becomes the root, and volumes with zero
				// available blocks are skipped.
				if(0 == availableBlocks)
					continue;
				else{
					storageRoot = paths[i];
					break;
				}
			}
			// A root other than the primary external storage is probed by creating and deleting a
			// temp file; if that throws, the primary path is used instead.
			if(!storageRoot.equals(Environment.getExternalStorageDirectory().getPath())){
				//检查该路径是否可写
				try{
					File test = new File(storageRoot + "/jalvaza_extra_test.tmp");	 
					test.createNewFile();
					test.delete();
				}catch(Exception e){
					storageRoot = Environment.getExternalStorageDirectory().getPath();
				}
			}
		} catch (IllegalArgumentException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		} catch (InvocationTargetException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e1) {
			e1.printStackTrace();
		}finally{
			// Runs even after a reflection failure: an empty root falls back to mounted external
			// storage, and a null root falls back to the app's private "app" directory.
			if ((null==storageRoot||storageRoot.length()==0)&&Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
			}else if(storageRoot==null){
				storageRoot = context.getDir("app", Context.MODE_WORLD_READABLE).getAbsolutePath();
			}
		}
		
		// Must follow the storage choice, since every path field is rebuilt from storageRoot; only
		// the guide wallpaper folder is created here.
		updateStoragePaths();
		new File(guideWallpaperDir).mkdirs();
		Logger.log("init config >>> complete");
	}

	/**
	 * Returns the value persisted through LauncherSettings, computing and storing it on first use
	 * so that later launches reuse the same id.
	 */
	private static String getDeviceId(Context context) {
		String goutuiUn = null;
		if (LauncherSettings.getXiubizhiUn(context) != null) {
			goutuiUn = LauncherSettings.getXiubizhiUn(context);
		} else {
			goutuiUn = StoreUtils.getDeviceSignature(context);
			LauncherSettings.setXiubizhiUn(context, goutuiUn);
		}
		return goutuiUn;
	}

	/**
	 * Same read-or-create pattern as getDeviceId, using a separate stored value and
	 * StoreUtils.getHashedDeviceId.
	 */
	private static String getUuid(Context context) {
		String goutuiUn = null;
		if (LauncherSettings.getLauncherUn(context) != null) {
			goutuiUn = LauncherSettings.getLauncherUn(context);
		} else {
			goutuiUn = StoreUtils.getHashedDeviceId(context);
			LauncherSettings.setLauncherUn(context, goutuiUn);
		}
		return goutuiUn;
	}
	
	public static boolean isXbzChannel(){
		// The literal is on the left of equals, so a null channelId gives false.
		return "xbz_m_store020".equals(channelId);
	}
	/**
	 * Without mounted external storage, the themes, live wallpaper, apps and other folders
	 * collapse to storageRoot + "/", while the rest keep their subpaths. listPicCacheDir is set
	 * only here. For example, a mounted root "/sdcard" gives themesDir
	 * "/sdcard/jalvaza_download/shangcheng/themes/".
	 */
	private static void updateStoragePaths(){
		downloadDir = storageRoot + "/jalvaza_download/";
		themesDir = storageRoot + "/jalvaza_download/shangcheng/themes/";
		brWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/brwallpaper/";
		moodsDir = storageRoot + "/jalvaza_download/shangcheng/moods/";
		liveWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/liveWallpaper/";
		otherDir = storageRoot + "/jalvaza_download/shangcheng/other/";
		appsDir = storageRoot + "/jalvaza_download/shangcheng/apps/";
		guideWallpaperDir = storageRoot + "/jalvaza_download/shangcheng/guideWallpaper/";
		userDir = storageRoot + "/jalvaza_download/shangcheng/user/";
		
		diyPicDir = storageRoot + "/DCIM/DIY_PIC/";
		
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			themesDir = storageRoot + "/";
			liveWallpaperDir=storageRoot + "/";
			appsDir=storageRoot + "/";
			otherDir=storageRoot + "/";
		}
		wallpaperCacheDir=storageRoot + "/jalvaza_download/zhuomian/wallpaperCache/";
		themePicCacheDir = storageRoot + "/jalvaza_download/zhuomian/themePicCache/";
		liveWallpaperPicCacheDir = storageRoot + "/jalvaza_download/zhuomian/livewallpaperPicCache/";
		otherCacheDir = storageRoot + "/jalvaza_download/zhuomian/otherCache/";
		listPicCacheDir = storageRoot + "/jalvaza_download/zhuomian/listpicCache/";
	
	}
	
}
