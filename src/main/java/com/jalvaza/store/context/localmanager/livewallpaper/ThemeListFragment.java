/*
 * Shows the locally available themes in a grid: themes from installed packages first, then theme
 * archives downloaded into the store's theme directory. A background ThemeLoader builds the list
 * off the main thread and posts snapshots through the handler, which replace themeItems. A
 * ThemeReceiver then keeps the list in step with package installs, removals, deletions and
 * finished downloads. Installed entries have a null APK path and downloaded ones carry their
 * archive path, and the add and remove helpers rely on that split. Long-press enters a
 * batch-delete mode shared with the hosting manager screen.
 */
package com.jalvaza.store.context.localmanager.livewallpaper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.ThemeInsPreviewer;
import com.jalvaza.store.context.ThemeNotinsPreviewer;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.localmanager.NewLocalManager;
import com.jalvaza.store.context.localmanager.adapter.ThemeCheckAdapter;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.util.StoreUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class ThemeListFragment extends Fragment implements
		OnItemClickListener,OnItemLongClickListener {

	/**
	 * Built once and reused, so the grid and its loaded items survive onCreateView being called
	 * again.
	 */
	private RelativeLayout rootLayout;
	public GridView themeGrid;
	private ThemeCheckAdapter adapter;
	
	/**
	 * Guards startLoading so only one loader thread is ever started for this fragment.
	 */
	private boolean loaded = false;
	private ProgressDialog progressDialog;
	public Handler handler = new Handler(); // for dispatch message from
											// alternative thread
	private ThemeReceiver themeReceiver;
	/**
	 * Set when the package of the current theme is uninstalled; onResume then relaunches the
	 * launcher, and onThemeUseFinished clears the flag.
	 */
	private boolean restartPending;
	/**
	 * Package name of the launcher's active theme as read by loadCurrentTheme, or "" when unknown;
	 * passed to the installed-theme previewer.
	 */
	public String currentTheme;
	private ThemeLoader themeLoader;
	/**
	 * Backing list of the adapter; it is changed only through posts to the handler or from
	 * receiver and dialog callbacks, so it stays on the main thread.
	 */
	private ArrayList<ThemeResource> themeItems = new ArrayList<ThemeResource>();
	private View emptyView;
	private View marketButton;
	private List<ThemeResource> cachedItems = new ArrayList<ThemeResource>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return initView(inflater, container, savedInstanceState);
	}

	/**
	 * First call inflates and wires the layout, reads the current theme and starts the loader.
	 * Later calls detach the cached root from its old parent, because a view cannot be added to
	 * two parents, and only refresh the adapter.
	 */
	private View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		if (rootLayout == null) {

			rootLayout = (RelativeLayout) inflater.inflate(
					R.layout.layout_theme_list, container, false);

			emptyView = rootLayout.findViewById(R.id.new_empty);
			marketButton = rootLayout.findViewById(R.id.goto_market);
			marketButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switches the host activity to its second tab.
					ShowWallpaperFragmentActivty.getInstance().selectTab(1);
				}
			});
			themeGrid = (GridView) rootLayout.findViewById(R.id.theme_list_grid);
			themeGrid.setSelector(new ColorDrawable(0)); // 隐藏点选效果
			themeGrid.setOnItemClickListener(this);
			themeGrid.setOnItemLongClickListener(this);
			adapter = new ThemeCheckAdapter(getActivity(), themeItems, this);
			themeGrid.setAdapter(adapter);
			
			TextView emptyTv = (TextView) emptyView.findViewById(R.id.new_empty_tv);
			emptyTv.setText(R.string.local_not_theme);
			// The grid shows emptyView by itself whenever the adapter has no items.
			themeGrid.setEmptyView(emptyView);
			
			loadCurrentTheme();
			startLoading();

		} else {
			if (rootLayout.getParent() != null)
				((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
			
			refreshAdapter();
		}

		return rootLayout;
	}
	
	public void scrollToTop(){
		if (themeGrid != null) {
			themeGrid.setSelection(0);
		}
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	/**
	 * Nothing is shown when no item is checked. The dialog message embeds the number of selected
	 * themes. Confirming deletes each selected archive file, and either button leaves edit mode.
	 */
	public void confirmDelete(){
		final List<ThemeResource> selectedItems = adapter.getSelectedItems();
		if(selectedItems == null || selectedItems.size() == 0)
			return;
		new AlertDialog.Builder(getActivity(), R.style.Dialog_Style_Meterial)
				.setMessage(
						"确认选中的主题吗？(已选"
								+ selectedItems.size() + "套）")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// selectedItems is the adapter's own list, so the files are
								// deleted before exitEditMode clears it.
								for (ThemeResource item : selectedItems) {
									String filePath = item.getApkPath();

									deleteThemeFile(filePath);
								}

								exitEditMode();
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitEditMode();
							}
						}).create().show();
	}
	
	/**
	 * Unchecks everything and hides the batch bar on whichever host exists: NewLocalManager when
	 * its instance is set, otherwise LocalManagerFragment.
	 */
	public void exitEditMode(){
		adapter.setCheckable(false);
		adapter.getSelectedItems().clear();
		adapter.notifyDataSetChanged();
		if(NewLocalManager.getInstance()!=null){
			NewLocalManager.getInstance().batchLayout.setVisibility(View.GONE);
			NewLocalManager.getInstance().batchMode = false;
			NewLocalManager.getInstance().deleteButton.setVisibility(View.VISIBLE);
		}else{
			LocalManagerFragment.getInstance().batchLayout.setVisibility(View.GONE);
			LocalManagerFragment.getInstance().batchMode = false;
			LocalManagerFragment.getInstance().deleteImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Makes grid items checkable and shows the batch bar in place of the single delete control of
	 * the active host.
	 */
	public void enterEditMode(){
		adapter.setCheckable(true);
		adapter.notifyDataSetChanged();
		if (NewLocalManager.getInstance() != null) {
			NewLocalManager.getInstance().batchLayout.setVisibility(View.VISIBLE);
			NewLocalManager.getInstance().batchMode = true;
			NewLocalManager.getInstance().deleteButton.setVisibility(View.GONE);
		} else {
			LocalManagerFragment.getInstance().batchLayout.setVisibility(View.VISIBLE);
			LocalManagerFragment.getInstance().batchMode = true;
			LocalManagerFragment.getInstance().deleteImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {

		// Registers only once; later resumes return early from registerReceivers.
		registerReceivers();
		String launcherPkg = StoreUtils.firstInstalledPackage(getActivity(),
				StoreConfig.launcherPackages);
		// Runs only after the current theme was uninstalled while a launcher is present: the
		// launcher activity is started with the "theme" extra, and 2000 ms later
		// onThemeUseFinished closes the dialog. Because restartPending is still true there, the
		// activity stays open.
		if (restartPending && launcherPkg != null) {
			showApplyingDialog();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setComponent(new ComponentName(launcherPkg,
					"com.jalvaza.launcher3d.Launcher"));
			intent.putExtra("theme", launcherPkg);
			startActivity(intent);
			currentTheme = "";

			themeGrid.getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {

					onThemeUseFinished();
				}
			}, 2000);

		}
		loadCurrentTheme();
		refreshAdapter();

		super.onResume();
	}

	@Override
	public void onDestroy() {
		// One unregister call removes the receiver from both filters it was registered with.
		getActivity().unregisterReceiver(themeReceiver);
		super.onDestroy();
	}

	/**
	 * load theme list
	 */
	private void startLoading() {
		if (!loaded) {
			themeLoader = new ThemeLoader(getActivity());
			new Thread(themeLoader).start();
			loaded = true;
		}
	}

	/**
	 * regist the brocast to listener package changing
	 */
	private void registerReceivers() {
		// The same receiver object serves two filters. Package broadcasts match only with the
		// "package" data scheme, while the delete and download actions carry no data, so they need
		// a second filter without a scheme.
		if (themeReceiver != null)
			return;
		themeReceiver = new ThemeReceiver();
		IntentFilter pkgFilter = new IntentFilter();
		pkgFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		pkgFilter.addAction("com.jalvaza.launcher.action.THEME_APPLIED");
		pkgFilter.addDataScheme("package");
		getActivity().registerReceiver(themeReceiver, pkgFilter);

		IntentFilter themFilter = new IntentFilter();
		themFilter.addAction("con.jalvaza.launcher.action.DELETE_THEME");
		themFilter
				.addAction("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME");
		getActivity().registerReceiver(themeReceiver, themFilter);
	}

	/**
	 * the receiver to listener the packagemanager changing
	 */
	private class ThemeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String packageName = null;
			if (intent.getDataString() != null) {

				// Data strings have the form "package:<name>", and the 8-character prefix is cut
				// off to leave the package name.
				packageName = intent.getDataString().substring(8);
			}
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

				// The downloaded entry for the package is removed first, because addPackageTheme
				// returns early when any item already has that package name.
				if (com.jalvaza.store.theme.impl.ThemeLoader.isThemePackage(context, packageName)) {
					removeDownloadedItem(packageName);
					addPackageTheme(packageName);
				}

			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {

				// Uninstalling the theme in use makes the next onResume restart the launcher.
				if (packageName.equals(currentTheme)) {
					restartPending = true;
				}

				// The installed entry goes first, because addDownloadedTheme skips any package
				// that is still listed; if an archive name is known for the package, it reappears
				// as a downloaded theme.
				removeInstalledItem(packageName);

				String apkName = PackageCache.apkFileNames.get(packageName);
				if (apkName != null) {
					addDownloadedTheme(packageName, apkName);
				}

			} else if ("con.jalvaza.launcher.action.DELETE_THEME"
					.equals(action)) {

				// Sent by removeDownloadedByPath after a file is deleted, so the fragment also
				// receives its own broadcast; the forgotten archive name stops a later uninstall
				// from re-adding the theme.
				packageName = intent.getStringExtra("package_name");
				removeDownloadedItem(packageName);

				if (PackageCache.apkFileNames.containsKey(packageName)) {
					PackageCache.apkFileNames.remove(packageName);
				}

			} else if ("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME"
					.equals(action)) {

				packageName = intent.getStringExtra("package_name");
				String apkName = PackageCache.apkFileNames.get(packageName);
				if (apkName != null) {
					addDownloadedTheme(packageName, apkName);
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// A null APK path marks an installed theme, opened in the installed previewer with the
		// current theme. Otherwise the archive previewer gets the package name, the file path and
		// the theme type.
		if (((ThemeResource) parent.getItemAtPosition(position)).getApkPath() == null) {
			Intent intent = new Intent(getActivity(),
					ThemeInsPreviewer.class);
			intent.putExtra("packname", ((ThemeResource) parent
					.getItemAtPosition(position)).getPackageName());
			intent.putExtra("ThemeUsing", currentTheme);
			startActivity(intent);
		} else {
			String packageName = ((ThemeResource) parent.getItemAtPosition(position)).getPackageName();
			String apkPath = ((ThemeResource) parent.getItemAtPosition(position)).getApkPath();
			Intent intent = new Intent(getActivity(), ThemeNotinsPreviewer.class);
			intent.putExtra("package_name", packageName);
			intent.putExtra("apkPath", apkPath);
			intent.putExtra("type", ThemeNotinsPreviewer.TYPE_THEME);
			startActivity(intent);
		}
	}

	// 应用主题完成之后就会执行这个方法
	public void onThemeUseFinished() {
		// Only a pending applying dialog is dismissed. After a plain apply the host activity
		// finishes; after a relaunch caused by an uninstall it stays open. The flag is cleared in
		// every case.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			Toast.makeText(getActivity(),
					R.string.theme_use_finish, Toast.LENGTH_SHORT).show();
			// Drops the delayed callbacks still queued on the grid's handler, such as the one that
			// makes the dialog cancelable.
			themeGrid.getHandler().removeCallbacksAndMessages(null);

			if (!restartPending)
				getActivity().finish();
		}
		restartPending = false;
	}

	/**
	 * The dialog starts non-cancelable and becomes cancelable after 3000 ms, so the user cannot
	 * leave it while the launcher is starting. The message depends on whether this is a relaunch
	 * after the current theme was removed.
	 */
	public void showApplyingDialog() {
		ProgressDialog progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle(R.string.theme_prompt);
		if (restartPending)

			progressDialog
					.setMessage(getString(R.string.change_default_theme));
		else
			progressDialog.setMessage(getString(R.string.using_theme));
		progressDialog.setCancelable(false);
		progressDialog.show();

		this.progressDialog = progressDialog;

		Handler handler = themeGrid.getHandler();
		if (handler != null)
			handler.postDelayed(new Runnable() {
				public void run() {
					if (ThemeListFragment.this.progressDialog != null)
						ThemeListFragment.this.progressDialog.setCancelable(true);
				}
			}, 3000);
	}

	public void refreshAdapter() {
		// Posting keeps adapter notification on the handler's thread whoever calls this.
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Ignored when any item already has this package name. Otherwise it is inserted at the head,
	 * or just after the first item when that item is a launcher's own theme. For example, with
	 * [launcher, A] the result is [launcher, new, A]; with [A] it is [new, A].
	 */
	private void addPackageTheme(String pkgName) {
		if (pkgName == null)
			return;
		for (int i = 0; i < themeItems.size(); i++) {
			ThemeResource themeRes = themeItems.get(i);
			if (themeRes.getPackageName().equals(pkgName)) {
				// already seted
				return;
			}
		}

		ThemeResource themeRes = com.jalvaza.store.theme.impl.ThemeLoader.loadTheme(getActivity(), pkgName);
		if (themeItems.size() != 0
				&& (Arrays.asList(StoreConfig.launcherPackages)
						.contains(themeItems.get(0).getPackageName()))) {
			themeItems.add(1, themeRes);
		} else {
			themeItems.add(0, themeRes);
		}
		refreshAdapter();
	}

	/**
	 * Only the first entry with this name and a null APK path, the installed one, is removed; a
	 * downloaded entry of the same package stays.
	 */
	private void removeInstalledItem(String pkgName) {
		if (pkgName == null)
			return;
		ArrayList<ThemeResource> itemList = themeItems;
		int n = itemList.size();
		int removeIndex = -1;
		for (int i = 0; i < n; i++) {
			ThemeResource themeRes = itemList.get(i);

			if (themeRes.getPackageName().equals(pkgName)
					&& themeRes.getApkPath() == null) {
				removeIndex = i;
				break;
			}
		}

		if (removeIndex >= 0) {
			itemList.remove(removeIndex);
			refreshAdapter();
		}
	}

	/**
	 * The counterpart of removeInstalledItem: only the first entry with an archive path is
	 * removed.
	 */
	private void removeDownloadedItem(String pkgName) {
		if (pkgName == null)
			return;

		ArrayList<ThemeResource> itemList = themeItems;
		int n = itemList.size();
		int removeIndex = -1;
		for (int i = 0; i < n; i++) {
			ThemeResource themeRes = itemList.get(i);
			if (themeRes.getPackageName().equals(pkgName)
					&& themeRes.getApkPath() != null) {
				removeIndex = i;
				break;
			}
		}

		if (removeIndex >= 0) {
			itemList.remove(removeIndex);
			refreshAdapter();
		}
	}

	/**
	 * Reads the first installed launcher's preference file directly as text and decodes it as
	 * BIG5. Any inner failure leaves the name empty, so currentTheme becomes "". A found name is
	 * also stored through LauncherSettings.
	 */
	private void loadCurrentTheme() {
		try {
			String launcherPkg = StoreUtils.firstInstalledPackage(getActivity(),
					StoreConfig.launcherPackages);
			if (launcherPkg != null) {

				String themeName = "";

				File file = new File("/data/data/" + launcherPkg
						+ "/shared_prefs/launcher.settings.prefs.xml");
				if (file.exists()) {
					try {
						FileInputStream stream = new FileInputStream(file);
						int length = stream.available();
						byte[] buffer = new byte[length];
						stream.read(buffer);
						String res = EncodingUtils.getString(buffer, "BIG5");
						stream.close();
						// For text like current_theme">pkg</string>, the part after the first ">"
						// and before "</string>" yields pkg.
						int index = res.indexOf("current_theme");
						if (index != -1) {
							String tmp = res.substring(index);
							themeName = tmp.substring(tmp.indexOf(">") + 1,
									tmp.indexOf("</string>"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				if (!themeName.equals("")) {
					currentTheme = themeName;
					LauncherSettings.setCurrentTheme(getActivity(),
							currentTheme);
				} else {
					currentTheme = "";
				}
			} else {
				currentTheme = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * delete the downloaded theme package file
	 * 
	 * @param filePath
	 */
	public void deleteThemeFile(String filePath) {
		// The list entry is dropped only when the file existed and File.delete reported success,
		// so grid and disk stay in agreement.
		File file = new File(filePath);
		boolean delete = false;
		if (file.exists()) {
			delete = file.delete();
		}
		if (delete) {
			removeDownloadedByPath( filePath);
		}
	}

	/**
	 * Matches by exact archive path; the first match is removed, and a DELETE_THEME broadcast
	 * carrying its package name tells the other listeners, this fragment's receiver among them.
	 */
	private void removeDownloadedByPath(String path) {
		if (path == null)
			return;

		ArrayList<ThemeResource> itemList = themeItems;
		int n = itemList.size();
		ThemeResource removeRes = null;
		for (int i = 0; i < n; i++) {
			ThemeResource themeRes = itemList.get(i);
			if (themeRes.getApkPath() != null
					&& themeRes.getApkPath().equals(path)) {
				removeRes = themeRes;
				break;
			}
		}

		if (removeRes != null) {
			itemList.remove(removeRes);
			refreshAdapter();
			Intent intent = new Intent(
					"con.jalvaza.launcher.action.DELETE_THEME");
			intent.putExtra("package_name", removeRes.getPackageName());
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Skipped when any entry, installed or downloaded, already has this package. The archive is
	 * loaded from themesDir plus apkName, and only packages whose name contains the theme prefix
	 * are listed, second when the list is non-empty, otherwise as its only item.
	 */
	private void addDownloadedTheme(String strKey, String apkName) {
		for (int i = 0; i < themeItems.size(); i++) {
			if (i >= themeItems.size()) {
				break;
			}
			if (themeItems.get(i).getPackageName().equals(strKey)) {
				// already setd
				return;
			}
		}

		String filePath = StoreConfig.themesDir + apkName;
		ThemeResource themeRes = null;
		themeRes = com.jalvaza.store.theme.impl.ThemeLoader.loadThemeFromFile(getActivity(), strKey,
				filePath);

		if (themeRes != null) {
			if (themeRes.getPackageName().contains("com.jalvaza.theme")) {

				if (themeItems.size() > 0) {
					themeItems.add(1, themeRes);
				} else {
					themeItems.add(themeRes);
				}

				refreshAdapter();
			}
		}
	}

	/**
	 * Loads the installed themes and the downloaded theme files in the
	 * background.
	 */
	private class ThemeLoader implements Runnable {
		/**
		 * Checked between items so a run can stop early; after it stops, no further snapshot is
		 * published.
		 */
		volatile boolean cancelled;
		/**
		 * Held weakly so the worker thread does not keep the activity alive; if it is already
		 * gone, run does nothing.
		 */
		final WeakReference<Context> contextRef;

		public ThemeLoader(Context cxt) {
			contextRef = new WeakReference<Context>(cxt);
		}

		public void run() {
			Context cxt = contextRef.get();
			if (cxt == null)
				return;

			// The worker fills its own list, and only copies of it reach themeItems, so the
			// adapter's list is never touched from this thread.
			ArrayList<ThemeResource> itemList = new ArrayList<ThemeResource>();
			itemList.clear();

			final PackageManager mPackageManager = cxt.getPackageManager();
			final Intent mainIntent = new Intent(
					"com.jalvaza.launcher.ACTION_THEME");
			final Intent mainIntent2 = new Intent(
					"com.jalvaza.launcher3.ACTION_THEME");
			final List<ResolveInfo> result = mPackageManager
					.queryIntentActivities(mainIntent,
							PackageManager.MATCH_DEFAULT_ONLY);
			final List<ResolveInfo> result2 = mPackageManager
					.queryIntentActivities(mainIntent2,
							PackageManager.MATCH_DEFAULT_ONLY);
			// Matches for both theme actions are merged into one list, used both for loading and
			// to skip archives of installed packages.
			if (result2 != null && result2.size() > 0) {
				result.addAll(result2);
			}

			int themeCount = 0;

			if (cancelled) {
				return;
			}

			// The themes of installed launchers come first in the list, in the order of
			// StoreConfig.launcherPackages.
			for (int i = 0; i < StoreConfig.launcherPackages.length; i++) {
				if (StoreUtils.isPackageInstalled(cxt, StoreConfig.launcherPackages[i])) {
					itemList.add(com.jalvaza.store.theme.impl.ThemeLoader.loadTheme(cxt,
							StoreConfig.launcherPackages[i]));
				}
			}

			for (ResolveInfo resolveInfo : result) {
				// Ignore our launcher packges, they all already on the list.
				if (Arrays.asList(StoreConfig.launcherPackages).contains(resolveInfo.activityInfo.packageName))
					continue;

				if (cancelled) {
					break;
				}
				ThemeResource themeRes = com.jalvaza.store.theme.impl.ThemeLoader.loadTheme(cxt,
						resolveInfo.activityInfo.packageName);
				if (themeRes != null) {
					itemList.add(themeRes);

					// refresh the list after every six loaded themes
					if (++themeCount >= 6) {
						publish(itemList);
						themeCount = 0;
					}
				}
			}

			publish(itemList);

			String themeDir = StoreConfig.themesDir;
			List<String> files = listApkFiles(themeDir);
			themeCount = 0;
			if (files != null) {
				for (String filePath : files) {
					if (cancelled) {
						break;
					}
					PackageInfo pinfo = mPackageManager.getPackageArchiveInfo(
							filePath, PackageManager.GET_ACTIVITIES);
					// An archive the package manager cannot parse is deleted from disk and
					// skipped.
					if (pinfo == null) {
						File file = new File(filePath);
						if (file.exists()) {
							file.delete();
						}
						continue;
					}
					// skip archives whose package is already installed
					boolean isAdd = true;
					for (ResolveInfo res : result) {
						if (res.activityInfo.packageName
								.equals(pinfo.packageName)) {
							isAdd = false;
							break;
						}
					}
					if (isAdd) {
						if (pinfo.packageName.contains("com.jalvaza.theme")) {
							ThemeResource themeRes = null;
							themeRes = com.jalvaza.store.theme.impl.ThemeLoader.loadThemeFromFile(cxt,
									pinfo.packageName, filePath);
							if (themeRes != null) {
								itemList.add(themeRes);
								if (themeCount++ > 6) {
									publish(itemList);
								}

							}
						}
					}
				}
			}

			publish(itemList);

			// Clears the fragment's reference once loading is done; loaded stays true, so no
			// second load starts.
			themeLoader = null;
		}

		private void publish(List<ThemeResource> items) {
			// Copied because the worker keeps adding to items after this post is queued.
			final ArrayList<ThemeResource> snapshot = new ArrayList<ThemeResource>(items);
			handler.post(new Runnable() {
				@Override
				public void run() {
					themeItems.clear();
					themeItems.addAll(snapshot);
					adapter.notifyDataSetChanged();
				}
			});
		}

		/**
		 * Keeps entries whose names contain ".apk" or "brt" after the first character, sorts them
		 * newest first by modification time and returns only regular files. It returns null when
		 * the directory cannot be listed or holds no match.
		 */
		private List<String> listApkFiles(String dir) {
			File[] files = new File(dir).listFiles(new FileFilter() {
				public boolean accept(File f) {
					return f.getName().indexOf(".apk") > 0
							|| f.getName().indexOf("brt") > 0;
				}
			});
			if (files == null)
				return null;
			Arrays.sort(files, new Comparator() {
				public int compare(Object o1, Object o2) {
					return compareByModified((File) o1, (File) o2);
				}

				public boolean equals(Object obj) {
					return true;
				}

				public int compareByModified(File lhs, File rhs) {
					// A positive delta means lhs is newer and sorts first; for example times 200
					// and 100 give -1.
					long delta = lhs.lastModified() - rhs.lastModified();
					if (delta > 0) {
						return -1;
					} else if (delta == 0) {
						return 0;
					} else {
						return 1;
					}
				}
			});
			if (files.length == 0)
				return null;

			List<String> result = new ArrayList<String>();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					result.add(files[i].getPath());
				}
			}

			return result;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		enterEditMode();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}
}
