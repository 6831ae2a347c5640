/*
 * Builds DownloadTask2 instances for themes, live wallpapers, updates and apps. Each task gets a
 * DownloadNotifier as its listener, with its own set of action strings, and a StoreConfig
 * directory. Themes get the most setup: the directory chain is checked and repaired first, the
 * file name joins resourceId and resourceName, and the finished file gets extension "brt". Callers
 * still have to run the returned task.
 */
package com.jalvaza.store.download;

import android.content.Context;
import android.os.Environment;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.UpdateResource;

import java.io.File;

public class DownloadTaskFactory {
		
public static DownloadTask2 createThemeDownload(Context context,Resource resource){
		DownloadNotifier notifier = new DownloadNotifier(context, resource, "com.jalvaza.launcher.action.DOWNLOAD_START_THEME", "com.jalvaza.launcher.action.DOWNLOAD_RUNNNING_THEME", "con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME", "com.jalvaza.launcher.action.DOWNLOAD_CANCEL_THEME");
		notifier.setNotificationEnabled(false);
		
		//当下载theme的时候，判断一下这个文件夹是否存在
		DownloadTaskFactory.ensureDirectory(StoreConfig.themesDir);
		// The name is resourceId followed directly by resourceName, e.g. 12 and "Blue" give
		// "12Blue".
		DownloadTask2 task = new DownloadTask2(context, notifier, resource.downloadUrl, StoreConfig.themesDir, resource.resourceId+resource.resourceName);
		task.setExtension("brt");
		return task;
	}

	
	/**
	 * Handles ancestors first, so each parent exists before its child is made; the recursion stops
	 * at a null or empty path or at the external storage root. A regular file in the way is
	 * deleted and replaced by a directory. An existing directory is probed by creating and
	 * deleting test.tmp, and is recreated if that fails with the matching message. Every exception
	 * is only logged.
	 */
	private static void ensureDirectory(String path) {
		try {
			if(path==null||path.isEmpty()){
				return;
			}
			if(path!=null&&(path.equals(Environment.getExternalStorageDirectory().getPath()))){
				return;
			}
			File folder=new File(path);
			String fatherPath = folder.getParent();
			Logger.log("folder path --- >"+path+" "+fatherPath+" "+folder.isDirectory());
			//此处递归调用，先处理父目录
			ensureDirectory(fatherPath);
			//判断目录是否存在，如果不存在，直接创建
			if(!folder.exists()){
				folder.mkdir();
			}else{
				if(!folder.isDirectory()){
					boolean deleteSuccess = folder.delete();
					Logger.log("folder file --- >"+path+" "+fatherPath+" "+deleteSuccess);
					if(deleteSuccess){
						folder.mkdirs();
					}
				}else{
					
					try {
						File tempFile=new File(folder, "test.tmp");
						Logger.log("folder path --- >"+tempFile);
						tempFile.createNewFile();
						tempFile.delete();
					} catch (Exception e) {
						Logger.log("folder path --- >"+e);
						if(e.toString().contains("Not a dirctory")){
							folder.delete();
							folder.mkdirs();
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.log("folder path 1 --- >"+e);
		}
		
	}
	public static DownloadTask2 createWallpaperDownload(Context context,Resource resource){
		DownloadNotifier notifier = new DownloadNotifier(context, resource, "com.jalvaza.launcher.action.DOWNLOAD_START_LIVEWALLPAPER", "com.jalvaza.launcher.action.DOWNLOAD_RUNNNING_LIVEWALLPAPER", "con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_LIVEWALLPAPER", "com.jalvaza.launcher.action.DOWNLOAD_CANCEL_LIVEWALLPAPER");
		notifier.setNotificationEnabled(false);
		// No directory check here; DownloadTask2.run creates saveDirectory with mkdirs when it is
		// missing.
		DownloadTask2 task = new DownloadTask2(context, notifier, resource.downloadUrl, StoreConfig.liveWallpaperDir, resource.resourceName);
		return task;
	}
	
	
	
	public static DownloadTask2 createUpdateDownload(Context context,UpdateResource resource){
		// Update notifiers get null for all four actions.
		DownloadNotifier notifier = new DownloadNotifier(context, resource, null, null, null, null);
		DownloadTask2 task = new DownloadTask2(context, notifier, resource.downloadUrl, StoreConfig.otherDir, resource.resourceName);
		return task;
	}
	public static DownloadTask2 createAppDownload(Context context,Resource resource,boolean silent){
		DownloadNotifier notifier = new DownloadNotifier(context, resource, "com.jalvaza.launcher.action.DOWNLOAD_START_APP", "com.jalvaza.launcher.action.DOWNLOAD_RUNNNING_APP", "con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_APP", "com.jalvaza.launcher.action.DOWNLOAD_CANCEL_APP");
		// silent goes to the notifier; app files keep the default "apk" extension.
		notifier.setSilent(silent);
		DownloadTask2 task = new DownloadTask2(context, notifier, resource.downloadUrl, StoreConfig.appsDir, resource.resourceName);
		return task;
	}
}
