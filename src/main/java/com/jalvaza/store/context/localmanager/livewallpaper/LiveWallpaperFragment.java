/*
 * Shows live wallpapers in a grid, both those installed on the device and APK archives found in
 * the live wallpaper download directory. The first view build starts a background loader thread;
 * it posts each item and each adapter refresh to the main-thread handler, so the shared wallpapers
 * list is only changed on the main thread. After loading, a broadcast receiver keeps the list
 * current as packages are installed or removed and as archives are downloaded or deleted. Each
 * entry is either installed (null APK path) or downloaded (non-null APK path), and that choice
 * decides which previewer opens on click.
 */
package com.jalvaza.store.context.localmanager.livewallpaper;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.LiveWallpaperActivity;
import com.jalvaza.store.context.ThemeInsPreviewer;
import com.jalvaza.store.context.ThemeNotinsPreviewer;
import com.jalvaza.store.context.localmanager.NewLocalManager;
import com.jalvaza.store.context.localmanager.adapter.ThemeGridAdapter;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.theme.impl.ThemeLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 本地动态壁纸列表页面
 * 
 * 首次创建视图时，在onCreateView方法中启动一次性的加载线程，
 * 加载已安装的动态壁纸和已下载的安装包，之后复用已加载的数据。
 * 
 * 当卸载、安装、删除或下载完成的时候，广播接收器会接收到消息，同时删除或者增加元素。
 * 
 */
@SuppressLint("ValidFragment")
public class LiveWallpaperFragment extends Fragment {

	/**
	 * Public so other classes can reach the grid; it is null until the first view build.
	 */
	public GridView gridView;

	private RelativeLayout rootLayout;

	// 第一次加载的时候设置为true
	private boolean loaderStarted = false;
	/**
	 * Created with the fragment, so posted runnables run on that thread's looper; the loader and
	 * the list updates depend on this.
	 */
	public Handler handler = new Handler();

	/**
	 * Reads the same wallpapers list instance, so every change to that list must be followed by
	 * notifyAdapterChanged.
	 */
	private ThemeGridAdapter adapter;
	private View emptyView;
	private View gotoMarketButton;
	/**
	 * Set when loading starts and set back to null by the loader when it finishes; onDestroy uses
	 * it to cancel a run still in progress.
	 */
	private LiveWallpaperLoader loaderTask;
	/**
	 * Static handle to the most recently created fragment; it is set in onCreate and read through
	 * getInstance.
	 */
	public static LiveWallpaperFragment current;
	/**
	 * Items with a null APK path are installed packages; items with a path are downloaded
	 * archives. It is set to null in onDestroy, so no code may touch it after that.
	 */
	private ArrayList<ThemeResource> wallpapers = new ArrayList<ThemeResource>();
	/**
	 * One receiver is registered under two filters, so a single unregister call removes both.
	 */
	private PackageChangeReceiver packageReceiver;

	/**
	 * Returns null until some instance has passed through onCreate.
	 */
	public static LiveWallpaperFragment getInstance() {
		return current;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		current = this;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = buildView(inflater, container, savedInstanceState);
		return root;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops broadcasts from changing the list after it is cleared below.
		getActivity().unregisterReceiver(packageReceiver);
		if (loaderTask != null) {
			loaderTask.cancelled = true;
		}
		// Drops any add or refresh runnables the loader posted but that have not run yet. The
		// cancelled flag also guards adds that are already queued.
		handler.removeCallbacksAndMessages(null);
		wallpapers.clear();
		wallpapers = null;
		super.onDestroy();
	}

	private View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is inflated once per fragment instance and reused when the view is recreated,
		// so loaded data and scroll state survive.
		if (rootLayout == null) {
			rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_theme_list, container, false);
			emptyView = rootLayout.findViewById(R.id.new_empty);
			gotoMarketButton = rootLayout.findViewById(R.id.goto_market);
			gotoMarketButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getActivity().startActivity(new Intent(getActivity(), LiveWallpaperActivity.class));
				}
			});
			gridView = (GridView) rootLayout.findViewById(R.id.theme_list_grid);
			// A fully transparent drawable hides the grid's default press highlight.
			gridView.setSelector(new ColorDrawable(0));
			gridView.setOnItemClickListener(new ItemClickListener());
			adapter = new ThemeGridAdapter(getActivity(), wallpapers, this);
			gridView.setAdapter(adapter);

			TextView emptyTv = (TextView) emptyView.findViewById(R.id.new_empty_tv);
			emptyTv.setText(R.string.local_not_livewallpaper);
			gridView.setEmptyView(emptyView);

			// Runs only on the first inflation; startLoading also guards this with loaderStarted.
			startLoading();
		} else {
			// A view can have only one parent, so the cached layout is detached from its old
			// container before it is returned for reattachment.
			if (rootLayout.getParent() != null) {
				ViewGroup p = (ViewGroup) rootLayout.getParent();
				p.removeView(rootLayout);
			}
		}

		return rootLayout;
	}

	public void scrollToTop() {
		if (gridView != null) {
			gridView.setSelection(0);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receivers need an attached activity, which exists by this point.
		registerReceivers();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerReceivers() {
		packageReceiver = new PackageChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		// With a data scheme set, this filter matches only intents that carry a package: URI.
		filter.addDataScheme("package");
		getActivity().registerReceiver(packageReceiver, filter);

		// The custom actions carry no data URI, so they need a second filter with no scheme or
		// they would never match.
		filter = new IntentFilter();
		filter.addAction("con.jalvaza.launcher.action.DELETE_LIVEWALLPAPER");
		filter.addAction("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_LIVEWALLPAPER");
		getActivity().registerReceiver(packageReceiver, filter);
	}

	// 启动线程加载数据
	private void startLoading() {
		// Ensures at most one loader thread per fragment instance.
		if (!loaderStarted) {
			if (NewLocalManager.getInstance() != null) {
				loaderTask = new LiveWallpaperLoader(NewLocalManager.getInstance());
				new Thread(loaderTask).start();
				loaderStarted = true;
			} else {
				// Falls back to the activity of the static current fragment when the manager
				// instance is absent.
				loaderTask = new LiveWallpaperLoader(getInstance().getActivity());
				new Thread(loaderTask).start();
				loaderStarted = true;
			}
		}
	}

	/**
	 * 列表点击事件
	 * 
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
			// A null APK path marks an installed package; it opens the installed previewer with
			// the "packname" and "Type" extras. A non-null path opens the archive previewer with
			// "package_name", "apkPath" and "type".
			if (((ThemeResource) adapterView.getItemAtPosition(position)).getApkPath() == null) {
				if (NewLocalManager.getInstance() != null) {
					Intent intent = new Intent(NewLocalManager.getInstance(), ThemeInsPreviewer.class);
					intent.putExtra("packname", ((ThemeResource) adapterView.getItemAtPosition(position)).getPackageName());
					intent.putExtra("Type", ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getInstance().getActivity(), ThemeInsPreviewer.class);
					intent.putExtra("packname", ((ThemeResource) adapterView.getItemAtPosition(position)).getPackageName());
					intent.putExtra("Type", ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER);
					startActivity(intent);
				}
			} else {
				if (NewLocalManager.getInstance() != null) {
					Intent intent = new Intent(NewLocalManager.getInstance(), ThemeNotinsPreviewer.class);
					intent.putExtra("package_name", ((ThemeResource) adapterView.getItemAtPosition(position)).getPackageName());
					intent.putExtra("apkPath", ((ThemeResource) adapterView.getItemAtPosition(position)).getApkPath());
					intent.putExtra("type", ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getInstance().getActivity(), ThemeNotinsPreviewer.class);
					intent.putExtra("package_name", ((ThemeResource) adapterView.getItemAtPosition(position)).getPackageName());
					intent.putExtra("apkPath", ((ThemeResource) adapterView.getItemAtPosition(position)).getApkPath());
					intent.putExtra("type", ThemeNotinsPreviewer.TYPE_LIVE_WALLPAPER);
					startActivity(intent);
				}
			}
		}

	}

	/**
	 * 加载已安装的动态壁纸和已下载的安装包
	 * 
	 */
	private class LiveWallpaperLoader implements Runnable {

		/**
		 * Written by the main thread and read by the loader thread and by posted runnables;
		 * volatile makes the change visible across threads.
		 */
		volatile boolean cancelled;
		/**
		 * Weak, so a pending load does not keep the context alive; the run exits at once if it has
		 * already been collected.
		 */
		final WeakReference<Context> contextRef;

		public LiveWallpaperLoader(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		@Override
		public void run() {
			Context context = contextRef.get();
			if (context == null) {
				return;
			}
			PackageManager packageManager = context.getPackageManager();

			Intent intent = new Intent("com.jalvaza.livewallpaper.ACTION_LIVE_WALLPAPER");

			// Every activity that answers this action counts as an installed live wallpaper. The
			// list is reused below to skip archives whose package is already installed.
			List<ResolveInfo> lwPackages = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

			// Queues a clear ahead of every add, so the list starts empty for this load.
			add(null);
			int count = 0;
			// 先加载已经安装的软件
			if (cancelled) {
				return;
			}
			for (ResolveInfo res : lwPackages) {
				if (!cancelled) {
					ThemeResource local = ThemeLoader.loadTheme(context, res.activityInfo.packageName);
					if (local != null) {
						// Skips the host app's own package when it answers the wallpaper intent.
						if (context.getPackageName().equals(local.getPackageName())) {
							continue;
						} else {
							Logger.log("live wallpaper pkg --- > installed " + local.getPackageName());
							add(local);
							count++;
							// Refreshes the grid in batches. For example, with 14 installed
							// packages refreshes are posted after the 6th and the 12th, and then
							// once more after the loop.
							if (count >= 6) {
								notifyAdapterChanged();
								count = 0;
							}
						}
					}
				} else {
					break;
				}
			}
			notifyAdapterChanged();
			// 加载安装包
			List<String> list = this.listApkFiles(StoreConfig.liveWallpaperDir, "");
			if (list != null) {
				try {
					int count2 = 0;
					for (String path : list) {
						if (cancelled) {
							break;
						}
						boolean isNotInstalled = true;
						PackageInfo info = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
						if (info == null) {
							continue;
						}
						// Archives whose package is already installed are left out, so each
						// package appears once after loading.
						for (ResolveInfo res : lwPackages) {
							if (res.activityInfo.packageName.equals(info.packageName)) {
								isNotInstalled = false;
								break;
							}
						}

						// Only archives whose package name contains "livewallpaper" are listed.
						if (isNotInstalled && info.packageName.contains("livewallpaper")) {
							ThemeResource local = ThemeLoader.loadThemeFromFile(context, info.packageName, path);
							if (local != null) {
								add(local);
								// The check uses the value before the increment, so the first
								// refresh comes on the 8th added archive. The counter then resets
								// to 0, so each later refresh also comes after 8 more.
								if (count2++ > 6) {
									notifyAdapterChanged();
									count2 = 0;
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			notifyAdapterChanged();
			// Runs on the loader thread once both phases finish or are cancelled.
			loaderTask = null;
		}

		/** Adds to the list on the main thread, where the grid reads it (clears it for null), unless cancelled. */
		private void add(final ThemeResource local) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (cancelled) {
						return;
					}
					if (local == null) {
						wallpapers.clear();
					} else {
						wallpapers.add(local);
					}
				}
			});
		}

		/**
		 * Returns null when the directory cannot be listed and null when it is empty. Otherwise it
		 * returns a list, which may be empty, of full file paths.
		 */
		private List<String> listApkFiles(String dir, String fileExtension) {
			List<String> list = null;

			File directory = new File(dir);

			File[] files = directory.listFiles();
			if (files == null) {
				return null;
			}
			if (files.length != 0) {
				list = new ArrayList<String>();
				for (int i = 0; i < files.length; i++) {

					if (files[i].isFile() && files[i].getName().endsWith(fileExtension)) {
						list.add(files[i].getPath());
					}
				}
			}
			return list;
		}
	}

	// 刷新adapter
	public void notifyAdapterChanged() {
		// Posting makes this callable from the loader thread; the adapter is only ever notified on
		// the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * 增加元素
	 * 
	 * @param pkg
	 */
	private void addWallpaper(String pkg) {
		// Returns without change when any entry, installed or downloaded, already has this package
		// name.
		for (int i = 0; i < wallpapers.size(); i++) {
			if (wallpapers.get(i).getPackageName().equals(pkg)) {
				return;
			}
		}
		Logger.log("live wallpaper pkg --- >" + pkg);
		if (pkg != null) {
			if (NewLocalManager.getInstance() != null) {
				ThemeResource local = ThemeLoader.loadTheme(NewLocalManager.getInstance(), pkg);
				// Newly installed wallpapers go to the front of the grid, while downloaded
				// archives are appended at the end.
				wallpapers.add(0, local);
				notifyAdapterChanged();
			} else {
				ThemeResource local = ThemeLoader.loadTheme(getInstance().getActivity(), pkg);
				wallpapers.add(0, local);
				notifyAdapterChanged();
			}

		}
	}

	/**
	 * 卸载apk时，移除安装过的主题
	 * 
	 * @param pkg
	 */
	private void removeInstalledWallpaper(String pkg) {

		if (pkg != null) {
			ArrayList<ThemeResource> insList = wallpapers;
			for (int i = 0; i < insList.size(); i++) {
				ThemeResource local = insList.get(i);
				if (local.getPackageName().equals(pkg)) {
					// Removes only the installed entry, leaving any downloaded archive entry for
					// the same package in place.
					if (local.getApkPath() == null) {
						insList.remove(i);
						notifyAdapterChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * 增加元素
	 * 
	 * @param pkg
	 */
	private void addDownloadedWallpaper(String pkg, String apkFileName) {

		// A package that is already listed in either form is not added a second time.
		for (int i = 0; i < wallpapers.size(); i++) {
			if (wallpapers.get(i).getPackageName().equals(pkg)) {
				return;
			}
		}
		// The path is formed by plain concatenation, so this relies on liveWallpaperDir ending in
		// a path separator.
		String path = StoreConfig.liveWallpaperDir + apkFileName;
		ThemeResource local = ThemeLoader.loadThemeFromFile(this.getActivity(), pkg, path);
		// This check requires the prefix "com.jalvaza.livewallpaper", which is stricter than the
		// "livewallpaper" test the loader applies.
		if (local != null && local.getPackageName().contains("com.jalvaza.livewallpaper")) {
			wallpapers.add(local);
			notifyAdapterChanged();
		}
	}

	/**
	 * 移除下载过的主题
	 * 
	 * @param pkg
	 */
	private void removeDownloadedWallpaper(String pkg) {
		if (pkg != null) {
			ArrayList<ThemeResource> insList = wallpapers;
			for (int i = 0; i < insList.size(); i++) {
				ThemeResource local = insList.get(i);

				if (local.getPackageName().equals(pkg)) {
					// Removes only the downloaded entry, so an installed entry for the same
					// package stays.
					if (local.getApkPath() != null) {
						insList.remove(i);
						notifyAdapterChanged();
						break;
					}
				}
			}
		}
	}

	/**
	 * The list is changed and the broadcast is sent only when the file existed and was actually
	 * deleted.
	 */
	public void deleteApk(String path) {
		File f = new File(path);
		if (f.exists()) {
			if (f.delete()) {
				removeAndNotifyDeleted(path);
			}
		}
	}

	/**
	 * 从集合中删除元素，并发出删除广播
	 * 
	 * @param path
	 */
	private void removeAndNotifyDeleted(String path) {
		if (path != null) {

			ThemeResource tmp = null;
			ArrayList<ThemeResource> insList = wallpapers;
			// Matches on the exact APK path; installed entries have no path and are skipped.
			for (ThemeResource local : insList) {
				if (local.getApkPath() != null) {
					if (local.getApkPath().equals(path)) {
						tmp = local;
						break;
					}
				}
			}
			if (tmp != null) {
				insList.remove(tmp);
				notifyAdapterChanged();

				// This fragment's own receiver gets the broadcast too. Its
				// removeDownloadedWallpaper call then finds nothing more to remove, but it still
				// drops the package from PackageCache.apkFileNames.
				Intent intent = new Intent("con.jalvaza.launcher.action.DELETE_LIVEWALLPAPER");
				intent.putExtra("package_name", tmp.getPackageName());
				getActivity().sendBroadcast(intent);
			}
		}
	}

	private class PackageChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String pkgName = null;
			if (intent.getDataString() != null) {
				// Strips the scheme from the data URI; for example, "package:com.example.lw"
				// becomes "com.example.lw". The custom actions carry no data, so they read the
				// name from the extra instead.
				pkgName = intent.getDataString().substring("package:".length());
			}
			// On install, any downloaded entry for the package is swapped for an installed entry
			// at the front of the list.
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				// 将安装的包放入缓存
				if (!PackageCache.installedPackages.contains(pkgName)) {
					PackageCache.installedPackages.add(pkgName);
				}
				// 加入主题apk
				if (ThemeLoader.isLiveWallpaperPackage(context, pkgName)) {
					// 从下载列表移除 ，按照包名
					removeDownloadedWallpaper(pkgName);
					addWallpaper(pkgName);
				}

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

				// On uninstall, the package's APK is looked up in the download directory; if it is
				// still there, the wallpaper comes back as a downloaded entry.
				removeInstalledWallpaper(pkgName);
				// 将卸载的缓存中移除
				PackageCache.installedPackages.remove(pkgName);
				// 是否有相应缓存的包
				String fileName = findApkFile(context.getPackageManager(), pkgName);
				if (fileName != null) {
					addDownloadedWallpaper(pkgName, fileName);
				}

			} else if ("con.jalvaza.launcher.action.DELETE_LIVEWALLPAPER".equals(action)) {
				// The package name for this action comes only from the "package_name" extra.
				pkgName = intent.getStringExtra("package_name");
				removeDownloadedWallpaper(pkgName);
				if (PackageCache.apkFileNames.containsKey(pkgName)) {
					PackageCache.apkFileNames.remove(pkgName);
				}

			} else if ("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_LIVEWALLPAPER".equals(action)) {
				pkgName = intent.getStringExtra("package_name");
				String fileName = findApkFile(context.getPackageManager(), pkgName);
				if (fileName != null) {
					addDownloadedWallpaper(pkgName, fileName);
				}
			}
		}
	}

	/**
	 * Returns the bare file name, not the full path, of the first APK in the download directory
	 * whose archive package name equals pkgName. It returns null when the directory cannot be
	 * listed or no file matches.
	 */
	public static String findApkFile(PackageManager pm, String pkgName) {
		String apkFileName = null;

		String filePrefix = StoreConfig.liveWallpaperDir;

		File directory = new File(filePrefix);

		File[] files = directory.listFiles();

		if (files == null) {
			return null;
		}
		if (files.length != 0) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				// Unlike the loader's listing, this scan keeps only names ending in ".apk".
				if (files[i].isFile() && files[i].getName().endsWith(".apk")) {
					list.add(files[i].getName());
				}
			}
			for (String fileName : list) {
				// Files the package manager cannot parse give null and are skipped.
				PackageInfo info = pm.getPackageArchiveInfo(filePrefix + fileName, PackageManager.GET_ACTIVITIES);
				if (info != null && info.packageName.equals(pkgName)) {
					apkFileName = fileName;
					break;
				}
			}
		}
		return apkFileName;
	}

}
