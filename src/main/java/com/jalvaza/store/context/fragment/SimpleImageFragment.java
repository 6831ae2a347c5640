/*
 * Shows one item in an image view and turns a tap on it into an action chosen by the item's
 * runtime type, which arrives as the serializable "res" argument. initData loads the picture:
 * wallpaper and xingzuo items load by URL, and Data items go through showBanner, which also
 * installs a touch listener that writes raw press and release coordinates into shared fields.
 * onClick reads those coordinates when it reports a Data click and fills its URL, so they keep
 * their starting values unless the touch listener ran first. The shown flag, seeded from the
 * "shown" argument, limits the banner's display report to one per fragment.
 */
package com.jalvaza.store.context.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalvaza.android.utils.MD5Helper;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseFragment2;
import com.jalvaza.launcher3d.utils.DownloadHelper;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.WallpaperTopicListTwo;
import com.jalvaza.store.download.DownloadTask2;
import com.jalvaza.store.download.DownloadTaskFactory;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.XingzuoResource;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.example.zzb.screenlock.entity.JalvazaAdInfo;
import com.example.zzb.ui.fragment.SimpleWebActivity;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;
import com.huancheng.api.AdEventReporter;
import com.huancheng.api.entity.Banners;
import com.huancheng.api.entity.Data;
import com.huancheng.api.entity.Event;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class SimpleImageFragment extends BaseFragment2 implements View.OnClickListener {

	/**
	 * Assigned in initViews; initData registers this fragment as its click listener, so initViews
	 * must have run before initData.
	 */
	ImageView imageView;

	/**
	 * Item taken from the "res" argument; it stays null when the arguments or that key are absent,
	 * and then onClick returns at once.
	 */
	Object resource;

	/**
	 * Becomes true once a display report has been sent for a Data banner; passing true in the
	 * "shown" argument suppresses that report entirely.
	 */
	boolean shown;

	@Override
	protected int getLayoutId() {
		return R.layout.simple_image_fragment;
	}

	@Override
	protected void initViews() {
		imageView = (ImageView) findView(R.id.iv_simple_image_fragment);
	}

	@Override
	protected void initData() {

		imageView.setOnClickListener(this);

		// Without arguments the view stays blank and resource stays null.
		Bundle arguments = getArguments();
		if (arguments != null) {

			shown = arguments.getBoolean("shown", false);

			resource = arguments.getSerializable("res");
			if (resource != null) {
				if (resource instanceof WallpaperResource) {
					String url = ((WallpaperResource) resource).ico_url;
					// Wallpaper items show img_url, while xingzuo items below show their ico_url.
					ImageLoader2.getInstance().display(((WallpaperResource) resource).img_url, imageView);
				} else if (resource instanceof XingzuoResource) {
					String url = ((XingzuoResource) resource).ico_url;
					ImageLoader2.getInstance().display(url, imageView);
				} else if (resource instanceof JalvazaAdInfo) {
					"com.btgame.cnyxw.cgamex".equals(((JalvazaAdInfo) resource).getPackageName());
				} else if (resource instanceof Data) {
					// Data banners need the touch listener and the one-time display report that
					// showBanner adds, so they are not simply passed to the image loader here.
					showBanner((Data) resource);
				}
			}
		}
	}

	// Raw touch coordinates of the last press and release, -999 until touched
	int downX = -999;
	int downY = -999;
	int upX = -999;
	int upY = -999;

	@Override
	public void onClick(View v) {

		if (resource == null) {
			return;
		}

		HashMap<String, String> m = new HashMap<>();
		// Opens the topic list for this wallpaper with open_more set, passing its name, id,
		// description and image URL as extras.
		if (resource instanceof WallpaperResource) {
			Intent intent = new Intent();
			intent.putExtra("topicName", ((WallpaperResource) resource).name);
			intent.putExtra("topicId", ((WallpaperResource) resource).id);
			intent.putExtra("describle", ((WallpaperResource) resource).info);
			Logger.log("");
			intent.putExtra("topicIcon", ((WallpaperResource) resource).img_url);
			intent.putExtra("open_more", true);
			intent.setClass(getContext(), WallpaperTopicListTwo.class);
			getActivity().startActivity(intent);
			m.put("click_image", ((WallpaperResource) resource).name);
		} else if (resource instanceof XingzuoResource) {
			// The jump URL goes through a static setter before the activity starts, because the
			// intent carries only the fragment class name and category.
			WebStoreFragment.setUrl(((XingzuoResource) resource).jumpUrl);
			Intent it = new Intent(getContext(), ContentMoreActivity.class);
			it.putExtra("fragment_name", WebStoreFragment.class.getName());
			it.putExtra("categoryName", "星座");
			getActivity().startActivity(it);
			m.put("click_image", "星座");
		} else if (resource instanceof JalvazaAdInfo) {
			final JalvazaAdInfo adInfo = (JalvazaAdInfo) resource;
			// Nothing downloads until the user confirms; the cancel button just closes the dialog.
			AlertDialog alertDialog = new AlertDialog.Builder(getContext(),
					R.style.Setting_Style_Dialog)
					.setTitle(R.string.tip)
					.setMessage("是否开始下载" + adInfo.getAppName())
					.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
								                    int which) {
									Resource resource = new Resource();
									resource.resourceName = adInfo.getAppName();
									resource.resourceId = adInfo.getResourceId();
									resource.downloadUrl = adInfo.getDownloadUrl();

									// The task is stored in both PackageCache maps under the ad's
									// resource id before submission, so the maps already hold it
									// when the executor picks it up.
									final DownloadTask2 downloadTask = DownloadTaskFactory
											.createAppDownload(getActivity(),
													resource, true);
									PackageCache.itemsById.put(resource.resourceId, downloadTask);
									PackageCache.resourcesById.put(resource.resourceId, resource);
									TaskExecutor.getInstance().submit(downloadTask);
									m.put("click_image", adInfo.getAppName());
								}
							}).setNegativeButton("取消", null).create();
			alertDialog.show();
		} else if (resource instanceof Data) {
			final Data data = (Data) resource;
			m.put("click_image", "other_data");
			// 点击
			AdEventReporter.report(getContext(), ShowWallpaperFragmentActivty.requestQueue, data, 1, downX, downY, upX, upY);

			// The event is used without a null check, so a Data item must carry one.
			final Event event = data.getEvent();

			// Placeholder tokens in the event value are swapped for live values: the current time
			// in milliseconds, the recorded touch points, the device IMEI and the click id. Each
			// swap sits in its own try, so one that throws leaves value as it was and the later
			// ones still run. For example, with downX 120 the token IT_CLK_PNT_DOWN_X becomes
			// "120".
			String value = event.getValue();
			try {
				value = value.replace("IT_TS", System.currentTimeMillis() + "");
			} catch (Exception e) {
			}
			try {
				value = value.replace("IT_CLK_PNT_UP_Y", upY + "");
			} catch (Exception e) {
			}
			try {
				value = value.replace("IT_CLK_PNT_UP_X", upX + "");
			} catch (Exception e) {
			}
			try {
				value = value.replace("IT_CLK_PNT_DOWN_Y", downY + "");
			} catch (Exception e) {
			}
			try {
				value = value.replace("IT_CLK_PNT_DOWN_X", downX + "");
			} catch (Exception e) {
			}
			try {
				value = value.replace("IT_IMEI", FileProviderUtils.getImei(getContext()));
			} catch (Exception e) {
			}
			try {
				value = value.replace("__CLICK_ID__", data.getClickId());
			} catch (Exception e) {
			}
			// Key 0 opens the value as a URL in a web activity, key 1 downloads it, and key 3 or
			// any other key does nothing beyond the click report.
			switch (event.getKey()) {
				case 0:
					Intent it = new Intent(getContext(), SimpleWebActivity.class);
					it.putExtra("url", value);
					startActivity(it);
					break;
				case 3:
					break;
				case 1:
					// apk(直接下载)
					ToastUtil2.showShortToast(getContext(), "开始下载...");
					// The application context is captured now and used by the download callback
					// and the install receiver, so neither depends on this fragment's context.
					final Context appContext = getContext().getApplicationContext();
					// The MD5 of the URL is passed with it, so the same URL always yields the same
					// key.
					DownloadHelper.download(getContext(), value, MD5Helper.md5(value), new DownloadHelper.DownloadCallback() {
						@Override
						public void onDownloaded(String path, String f_md5) {
							// 下载完成
							AdEventReporter.report(appContext, ShowWallpaperFragmentActivty.requestQueue, data, 2, downX, downY, upX, upY);
							// Types 2 and 3 are reported back to back once the file is downloaded,
							// then a receiver waits for an install.
							AdEventReporter.report(appContext, ShowWallpaperFragmentActivty.requestQueue, data, 3, downX, downY, upX, upY);
							registerInstallReceiver(appContext, data);
						}
					});

					break;
			}
		}
		MobclickAgent.onEvent(getContext(), "top_image_click", m);
	}

	/**
	 * Registers a one-shot receiver for package-added broadcasts: the first one received reports
	 * type 4 and unregisters the receiver, whichever package was added.
	 */
	private void registerInstallReceiver(final Context context, final Data data) {

		BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				AdEventReporter.report(context, ShowWallpaperFragmentActivty.requestQueue, data, 4, downX, downY, upX, upY);
				context.unregisterReceiver(this);
			}
		};
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package broadcasts carry a package: data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		context.registerReceiver(broadcastReceiver, filter);


	}

	/**
	 * Shows only the first banner, so the list must hold at least one entry. The load callback is
	 * registered before display so the first successful load can send the type 0 report.
	 */
	private void showBanner(final Data data) {


		List<Banners> banners = data.getBanners();
		data.getTrackings();
		Event event = data.getEvent();
		final Banners banner = banners.get(0);
		ImageLoader2.getInstance().putCallback(banner.getUrl(), new ImageLoader2.DisplayCallback() {
			@Override
			public void onImageLoaded(ImageView imageView, String url) {

				Logger.log("le cheng url --- > shown ? " + shown);
				if (!shown) {
					shown = true;
					AdEventReporter.report(getContext(), ShowWallpaperFragmentActivty.requestQueue, data, 0, downX, downY, upX, upY);

				}
			}
		});
		ImageLoader2.getInstance().display(banner.getUrl(), imageView);

		// Returns false so the touch still reaches the click listener; raw screen coordinates are
		// truncated to int, so 120.7 becomes 120.
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				float x = event.getRawX();
				float y = event.getRawY();

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) x;
						downY = (int) y;
						break;
					case MotionEvent.ACTION_UP:
						upX = (int) x;
						upY = (int) y;
						break;
				}

				return false;
			}
		});

		Logger.log("le cheng url --- > success " + event.getValue());

	}
}
