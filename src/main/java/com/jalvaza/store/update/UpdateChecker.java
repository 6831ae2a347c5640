/*
 * Reports this device's install and daily activity to the store server, fetches app-update
 * information and offers it in a dialog, and fetches the current guide wallpaper. Each network
 * call runs on a new background thread. Results are kept in LauncherSettings flags or in
 * PackageCache static fields, and any toast or dialog is posted with runOnUiThread after casting
 * the Context to Activity. showUpdateDialog reads PackageCache.updateInfo, which fetchUpdate
 * fills, so it must run only after an update response has been parsed.
 */
package com.jalvaza.store.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.download.DownloadTask2;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.model.UpdateResource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UpdateChecker {
	/** The retries left, in this run of the app, to the install and the daily report when the server refuses them. */
	private static int installRetries = 3, dailyRetries = 3;
	
	// ///////////////////////////////
	// Initial's methods
	// ///////////////////////////////
	/** 检测本地激活标志是否成功上传到服务器 */
	public static void checkAndSyncFlag(final Context context){
		// Once a report succeeds, the saved flag makes every later call do nothing.
		if(!LauncherSettings.isActiveSend(context)){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The screen size is sent as width "x" height, so 1080 and 1920 give
					// "1080x1920".
					String response = StoreApiUrls.reportInstall(context,
							StoreConfig.deviceBrand, StoreConfig.deviceModel,
							StoreConfig.screenWidth + "x"
									+ StoreConfig.screenHeight);
					try {
						JSONObject json = new JSONObject(response);
						// The post-decrement lets a counter of 3 pass three times (3, 2, 1) and
						// then stop at 0, once per process and shared by every call. A null or
						// non-JSON response throws into the catch and is dropped without a retry.
						if(json.getInt("success")==1){
							LauncherSettings.setActiveSend(context, true);
						}else if (installRetries-- > 0) {
							// retry
							checkAndSyncFlag(context);
						}
					} catch (Exception e) {
						// some error when convert to json, then abandon
					}
				}
			}).start();
			
		}
	}
	/** 每日激活 */
	public static void refreshDaily(final Context context){
		// A null date means no daily report has ever succeeded. Both branches send the same
		// report, but the second sends only when the saved day differs from today.
		String lastDate = LauncherSettings.getDateActiveSend(context);
		if(lastDate==null){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Today is taken in the device's local time before the request and is saved
					// only on success, so a failed day is tried again on the next call.
					String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					String response = StoreApiUrls.reportActive(context,
							StoreConfig.deviceBrand, StoreConfig.deviceModel,
							StoreConfig.screenWidth + "x"
									+ StoreConfig.screenHeight);
					// 日活的时候是清广告位标志
					LauncherSettings.setAdclose(context, false);
					// Both ad flags are cleared before the response is checked, so they reset even
					// when the report fails.
					LauncherSettings.setAdclose2(context, false);
					
					try {
						JSONObject json = new JSONObject(response);
						if(json.getInt("success")==1){
							LauncherSettings.setDateActiveSend(context, today);
						}else if (dailyRetries-- > 0) {
							// retry
							refreshDaily(context);
						}
					} catch (Exception e) {
					}
				}
			}).start();
			
		}else {
			final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			// Compares the "yyyy-MM-dd" strings, so a second call on the same calendar day after a
			// success sends nothing.
			if(!lastDate.equals(today)){
				// lastDate != today, need to send
				new Thread(new Runnable() {
					@Override
					public void run() {
						String response = StoreApiUrls.reportActive(context,
								StoreConfig.deviceBrand, StoreConfig.deviceModel,
								StoreConfig.screenWidth + "x"
										+ StoreConfig.screenHeight);
						// 日活的时候是清广告位标志
						LauncherSettings.setAdclose(context, false);
						LauncherSettings.setAdclose2(context, false);
						try {
							JSONObject json = new JSONObject(response);
							if(json.getInt("success")==1){
								LauncherSettings.setDateActiveSend(context, today);
							}else if (dailyRetries-- > 0) {
								// retry
								refreshDaily(context);
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}
	}

	// ///////////////////////////////
	// For the app update
	// ///////////////////////////////
	@SuppressLint("NewApi")
	public static void fetchUpdate(final Context context, final boolean showDialog) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null response is treated as "no update available". Any other response is
				// parsed as an UpdateResource.
				String response = StoreApiUrls
						.checkUpdate(context, StoreConfig.deviceBrand, StoreConfig.deviceModel,
					StoreConfig.screenWidth + "x" + StoreConfig.screenHeight, StoreConfig.versionCode);
				Gson gson = new Gson();
				try {
					if(response!=null){
						UpdateResource update_info = gson.fromJson(response, UpdateResource.class);
						// Id 0 is the key under which showUpdateDialog caches the download task
						// and resource. The name, version plus a suffix, also becomes the APK file
						// name.
						update_info.resourceId = 0;
						update_info.resourceName = update_info.version + "_秀壁纸";
						update_info.packageName = "com.jalvaza.picturestore";
						PackageCache.updateInfo = update_info;
						// With showDialog false, the info is only cached for a later
						// showUpdateDialog call.
						if(showDialog) {
							showUpdateDialog(context);
						}
					}else{
						// no update information received; show the toast at most once a day
						if(LauncherSettings.isUpdateShownToday(context))
							return;
						// The flag is set before the toast is posted, so a failed toast still
						// counts for the day.
						LauncherSettings.setUpdateShownToday(context);
						((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(context, "当前已是最新版本", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (Exception e) {
					
				}
			}
		}).start();
	}
	
	public static void showUpdateDialog(final Context context) {
		// Non-numeric codes throw NumberFormatException. Inside fetchUpdate's thread it is
		// swallowed; from any other caller it propagates.
		final int remoteVersionCode = Integer.parseInt(PackageCache.updateInfo.code);
		final int currentVersionCode = Integer.parseInt(StoreConfig.versionCode);
		// The dialog appears only when the remote code is strictly higher, so 12 against 11 shows
		// it and 11 against 11 does not.
		if(remoteVersionCode>currentVersionCode){
			//need update
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Dialog dialog = new Dialog(context, R.style.dialog);
					View contentView = LinearLayout.inflate(
							context, R.layout.update_layout, null);
					TextView title = (TextView) contentView.findViewById(R.id.welcome);
					TextView content = (TextView) contentView.findViewById(R.id.context);
					Button btn1 = (Button) contentView.findViewById(R.id.confirm);
					Button btn2 = (Button) contentView.findViewById(R.id.cancle);
					dialog.setContentView(contentView);
					Window dialogWindow = dialog.getWindow();
					dialogWindow.setGravity(Gravity.CENTER);
					dialogWindow.getAttributes();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
					// On a 1080-pixel-wide screen this gives 972.
					lp.width = (int) (StoreConfig.screenWidth * 0.9); // 宽度为屏幕的90%
					dialogWindow.setAttributes(lp);
					final String apkName = PackageCache.updateInfo.resourceName
							+ ".apk";
					// No separator is added, so otherDir must end with one.
					final File apkFile = new File(StoreConfig.otherDir + apkName);
					// Existence is checked once, when the dialog is built. A file that finishes
					// downloading while the dialog is open is not noticed.
					final boolean exist = apkFile.exists();
					title.setText("欢迎升级秀壁纸"+PackageCache.updateInfo.version
							+ "版本!");
					content.setText(exist ? PackageCache.updateInfo.description + "(已下载)": PackageCache.updateInfo.description);
					btn1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (exist) {
								StoreUtils.installApk(context, apkFile);
							} else {
								// The task and the resource are registered under id 0 before
								// execution, so the download code can find them by that id.
								DownloadTask2 item = DownloadTaskFactory.createUpdateDownload(context, PackageCache.updateInfo);
								PackageCache.itemsById.put(PackageCache.updateInfo.resourceId, item);
								PackageCache.resourcesById.put(PackageCache.updateInfo.resourceId, PackageCache.updateInfo);
								TaskExecutor.getInstance().execute(item);
							}
							dialog.dismiss();
						}
					});
					btn2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}});
		}
	}
	
	// ///////////////////////////////
	// For the guide(wallpaper) update
	// ///////////////////////////////
	public static void downloadWallpaper(final Context context) {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A null response is taken to mean the network is down.
				String response = StoreApiUrls.fetchGuide(context);
				Gson gson = new Gson();
				try {
					if(response!=null){
						WallpaperResource guide = gson.fromJson(response, WallpaperResource.class);
						guide.resourceId = 0; //壁纸id
						// The wallpaper is stored as its name plus ".jpg". If that file already
						// exists, no download is queued.
						File targetFile = new File(StoreConfig.guideWallpaperDir+guide.name+".jpg");
						if(!targetFile.exists()){
							ImageLoadTask task = new ImageLoadTask(context, guide.name, 3, guide.img_url);
							TaskExecutor.getInstance().execute(task);
						}
						// The name is saved even while the image is still downloading or if the
						// download later fails.
						LauncherSettings.setCurrentGuideWallpaper(context, guide.name);
					}else{
						((Activity)context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(context, "当前网络已断开，请连接网络", Toast.LENGTH_LONG).show();
							}
							
						});
					}
				} catch (Exception e) {
					
				}
			}
		}).start();
	}

}
