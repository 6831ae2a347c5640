/*
 * Binds installed and file-based theme entries to grid rows of a ThemeListFragment, with optional
 * multi-select checkboxes and preview thumbnails loaded in the background. getView reuses row
 * views through a ViewHolder and tags each row with its item. When no cached preview exists, it
 * queues a BitmapLoadTask on TaskExecutor. The task posts its result through the fragment's
 * handler to setCoverBitmap, which finds the row by that tag and fills the soft-reference cache.
 * Rows with no APK path act on an installed package (apply through a launcher, or uninstall),
 * while rows with a path act on the file (apply, or delete after confirmation).
 */
package com.jalvaza.store.context.localmanager.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.localmanager.livewallpaper.ThemeListFragment;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.theme.impl.PackageThemeResource;
import com.jalvaza.store.theme.impl.ThemeManager;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeCheckAdapter extends ArrayAdapter<ThemeResource> {
	/**
	 * Items whose checkbox is ticked, in the order ticked. Only the checkbox listener built in
	 * getView adds to or removes from it, and getSelectedItems hands out this live list.
	 */
	private List<ThemeResource> selectedItems = new ArrayList<ThemeResource>();
	private LayoutInflater inflater;

	// 缩略图大小
	private final int thumbnailSize = 240;
	// 缩略图缓存
	private HashMap<ThemeResource, SoftReference<Bitmap>> bitmapCache = new HashMap<ThemeResource, SoftReference<Bitmap>>();
	// 获取加载中的任务
	private HashMap<ThemeResource, BitmapLoadTask> loadingTasks = new HashMap<ThemeResource, BitmapLoadTask>();
	private ThemeListFragment fragment;
	/**
	 * When false, every row hides its checkbox; set through setCheckable and applied on the next
	 * getView.
	 */
	private boolean checkable = false;

	public ThemeCheckAdapter(Context context, List<ThemeResource> objects, ThemeListFragment fragment) {
		super(context, 0, objects);
		inflater = LayoutInflater.from(context);
		this.fragment = fragment;
	}

	public void setCheckable(boolean b) {
		this.checkable = b;
	}

	public List<ThemeResource> getSelectedItems() {
		return selectedItems;
	}

	// 按屏幕宽度设置封面高度
	private void setCoverHeight(View cover, float aspectRatio) {
		// Sets the cover container to a third of the screen width times aspectRatio, truncated.
		// For example, width 1080 gives 360 × 1.5681819 ≈ 564.5, so the height is 564. It does
		// nothing without layout params and skips the write when the height already matches.
		if (cover.getLayoutParams() == null) {
			return;
		}
		int coverHeight = (int) ((StoreConfig.screenWidth / 3) * aspectRatio);
		if (cover.getLayoutParams().height == coverHeight) {
			return;
		}
		cover.getLayoutParams().height = coverHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A newly inflated row stores its holder under the TAG_VIEWHOLDER key, leaving the plain
		// tag free for the bound item; the cover height is set once per inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_theme, null);
			holder = new ViewHolder();
			holder.cover = (ImageView) convertView.findViewById(R.id.item_theme_cover);
			holder.title = (TextView) convertView.findViewById(R.id.item_theme_name);
			holder.applyButton = (Button) convertView.findViewById(R.id.item_theme_apply);
			holder.deleteButton = (Button) convertView.findViewById(R.id.item_theme_delete);
			holder.usingView = (View) convertView.findViewById(R.id.item_theme_using);
			holder.bottomView = convertView.findViewById(R.id.bottom_view);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(R.id.TAG_VIEWHOLDER, holder);
			setCoverHeight(convertView.findViewById(R.id.fl_content_item_theme), 1.5681819f);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}

		// Visibility first follows checkable, then rows of installed packages are hidden again
		// below, so in checkable mode only uninstalled entries can be selected.
		if (!checkable) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		// The plain tag holds the item this view showed last (null for a fresh view). It is
		// replaced with the current item because setCoverBitmap locates rows with
		// findViewWithTag(item).
		ThemeResource oldItem = (ThemeResource) convertView.getTag();
		final ThemeResource item = getItem(position);
		convertView.setTag(item);

		if (StoreUtils.isPackageInstalled(getContext(), item.getPackageName())) {
			holder.checkBox.setVisibility(View.GONE);
		}

		// The listener is replaced before setChecked below, so restoring this item's state fires
		// against this item and not the one the recycled view showed before. A true state adds the
		// item only if absent, while false also clears the enabled flag and removes it.
		holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					if (!selectedItems.contains(item)) {
						if (item instanceof PackageThemeResource) {
							((PackageThemeResource) item).setEnabled(true);
						}
						selectedItems.add(item);
					}
				} else {
					if (item instanceof PackageThemeResource) {
						((PackageThemeResource) item).setEnabled(false);
					}
					selectedItems.remove(item);
				}
			}
		});

		// The checked state is restored from the enabled flag, which only PackageThemeResource
		// items carry; other items start unchecked.
		if (item instanceof PackageThemeResource && ((PackageThemeResource) item).isEnabled()) {
			holder.checkBox.setChecked(true);
		} else {
			holder.checkBox.setChecked(false);
		}

		// Reference comparison: a different item means the view is fresh or recycled, so the
		// previous item's load is cancelled both by flag and by removal from the executor queue.
		if (oldItem != item) {
			// 如果是一个新的item,尝试取消旧任务
			// 如果任务已经加入队列，也一并取消并从队列中移除
			if (oldItem != null) {
				BitmapLoadTask oldTask = loadingTasks.get(oldItem);
				if (oldTask != null) {
					oldTask.setActive(false);
					loadingTasks.remove(oldItem);
					// 从执行队列中移除
					TaskExecutor.getInstance().remove(oldTask);
				}
			}

			SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(item);
			// A missing entry and a cleared soft reference both count as no bitmap, which queues a
			// new load and shows the loading drawable until setCoverBitmap delivers.
			Bitmap bitmap = bitmapSoftReference != null ? bitmapSoftReference.get() : null;
			// 显示默认图标
			if (bitmap == null) {
				// 提交任务
				BitmapLoadTask loadTask = new BitmapLoadTask(fragment.themeGrid, holder.cover, item);
				TaskExecutor.getInstance().execute(loadTask);
				// 加入任务映射
				loadingTasks.put(item, loadTask);

				holder.cover.setImageResource(R.drawable.theme_loading);
				holder.cover.setScaleType(ScaleType.CENTER_CROP);

			} else {
				// 缓存中存在,直接显示
				holder.cover.setImageBitmap(bitmap);
			}

		} else {
			// 同一个view，检查是否有缓存的bitmap
			SoftReference<Bitmap> bitmapSoftReference = bitmapCache.get(item);
			// Same item bound again: a cached preview is reused if present; a load already queued
			// for the item keeps running.
			if (bitmapSoftReference != null) {
				Bitmap bitmap = (Bitmap) bitmapSoftReference.get();
				holder.cover.setImageBitmap(bitmap);
			}
		}

		// Shows the padding view for the final row, counted in pairs. With 8 items the threshold
		// is 6, so positions 6 and 7 show it; with 7 items it is also 6, so only position 6 does.
		if (position >= (getCount() % 2 == 0 ? getCount() - 2 : getCount() - 1)) {
			holder.bottomView.setVisibility(View.VISIBLE);
		} else {
			holder.bottomView.setVisibility(View.GONE);
		}
		holder.title.setText(item.getName());
		// No APK path means an installed package, so the buttons carry the package name and use
		// ActionClickListener; otherwise they carry the file path and use ConfirmDeleteListener.
		if (item.getApkPath() == null) {
			holder.applyButton.setTag(item.getPackageName());
			holder.applyButton.setOnClickListener(new ActionClickListener());
			// The currently applied theme gets a disabled apply button labelled as used, plus the
			// in-use marker.
			if (item.getPackageName().equals(fragment.currentTheme)) {
				holder.applyButton.setTextColor(Color.parseColor("#ffffff"));
				holder.applyButton.setEnabled(false);
				holder.applyButton.setText(R.string.theme_used);
				holder.usingView.setVisibility(View.VISIBLE);
			} else {
				holder.applyButton.setText(R.string.use_theme);
				holder.applyButton.setEnabled(true);
				holder.applyButton.setTextColor(Color.parseColor("#333333"));
				holder.usingView.setVisibility(View.GONE);
			}

			holder.deleteButton.setText(R.string.item_uninstall);
			holder.deleteButton.setBackgroundColor(Color.parseColor("#aaaaaa"));
			holder.deleteButton.setTag(item.getPackageName());
			holder.deleteButton.setOnClickListener(new ActionClickListener());
			if (StoreUtils.isInConfigList(item.getPackageName())) {
				// 配置列表中的主题不能被卸载
				holder.deleteButton.setEnabled(false);
				holder.deleteButton.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.deleteButton.setEnabled(true);
				holder.deleteButton.setTextColor(Color.parseColor("#333333"));
			}
		} else {
			holder.applyButton.setText(R.string.use_theme);
			holder.applyButton.setTextColor(Color.parseColor("#333333"));
			holder.applyButton.setEnabled(true);
			holder.applyButton.setTag(item.getApkPath());
			holder.applyButton.setOnClickListener(new ConfirmDeleteListener());
			holder.deleteButton.setText(R.string.delete);
			holder.deleteButton.setTextColor(Color.parseColor("#333333"));
			holder.deleteButton.setBackgroundColor(Color.parseColor("#ffe060"));
			holder.deleteButton.setEnabled(true);
			holder.deleteButton.setTag(item.getApkPath());
			holder.deleteButton.setOnClickListener(new ConfirmDeleteListener());
			holder.usingView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Handles package-row buttons, choosing the action by view id and reading the package name
	 * from the tag. Apply starts the Launcher activity of the first installed package in
	 * StoreConfig.launcherPackages, passing the theme as an extra, and records it as current; with
	 * no such launcher it opens the theme package itself. Delete asks ThemeManager to uninstall
	 * the package.
	 */
	private class ActionClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.item_theme_apply) {
				final String pack = (String) v.getTag();
				String launcherPackage = StoreUtils.firstInstalledPackage(fragment.getActivity(), StoreConfig.launcherPackages);
				Logger.log("apply theme --- > " + launcherPackage + " " + pack);
				if (launcherPackage != null) {
					Intent intent = new Intent("android.intent.action.MAIN");
					intent.setComponent(new ComponentName(launcherPackage, "com.jalvaza.launcher3d.Launcher"));
					intent.putExtra("theme", pack);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					fragment.getActivity().startActivity(intent);
					LauncherSettings.setCurrentTheme(fragment.getActivity(), pack);
				} else {
					StoreUtils.launchApp(fragment.getActivity(), pack);
				}

			} else if (id == R.id.item_theme_delete) {
				final String pack = (String) v.getTag();
				ThemeManager.getInstance(fragment.getActivity()).uninstall(pack);
			}
		}

	}

	/**
	 * Handles file-row buttons, reading the file path from the tag. Apply hands it to
	 * ThemeManager.applyThemeFile; delete shows a confirmation dialog and calls deleteThemeFile on
	 * the fragment only on the positive button.
	 */
	private class ConfirmDeleteListener implements OnClickListener {
		@Override
		@SuppressLint("NewApi")
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.item_theme_apply) {
				final String file = (String) v.getTag();
				ThemeManager.applyThemeFile(fragment.getActivity(), "", file);
			} else if (id == R.id.item_theme_delete) {
				AlertDialog.Builder builder;
				// Older platform versions lack the themed two-argument Builder constructor; there
				// the call throws NoSuchMethodError and the plain constructor is used.
				try {
					builder = new AlertDialog.Builder(fragment.getActivity(), android.app.AlertDialog.THEME_HOLO_LIGHT);
				} catch (NoSuchMethodError e) {
					builder = new AlertDialog.Builder(fragment.getActivity());
				}
				builder.setTitle("提示").setMessage(R.string.ensure_delete_theme).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String file = (String) v.getTag();
						if (file != null) {
							fragment.deleteThemeFile(file);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}

	/**
	 * Posts to the fragment's handler because the load task finishes on an executor thread. The
	 * row is looked up by its item tag rather than through the captured view, since that view may
	 * now show another item. If no row holds the item, the bitmap is neither shown nor cached.
	 */
	private void setCoverBitmap(final GridView grid, final ImageView cover, final ThemeResource item, final Bitmap bitmap) {
		fragment.handler.post(new Runnable() {
			@Override
			public void run() {
				if (grid == null) {
					return;
				}
				View view = grid.findViewWithTag(item);
				// 任务执行完过程中item可能已经离开屏幕,找不到对应view
				if (view != null) {
					ImageView coverImageView = ((ImageView) view.findViewById(R.id.item_theme_cover));
					coverImageView.setImageBitmap(bitmap);
					
					bitmapCache.put(item, new SoftReference<Bitmap>(bitmap));
				}
			}
		});
	}

	/**
	 * Holder for a row's child views, stored under the TAG_VIEWHOLDER key so the plain tag stays
	 * free for the item.
	 */
	public static class ViewHolder {
		public ImageView cover;
		public TextView title;
		public Button applyButton;
		public Button deleteButton;
		public View usingView;
		// 填充空行
		public View bottomView;
		public CheckBox checkBox;
	}

	/**
	 * Loads one item's preview off the UI thread. The 400 ms pause lets getView cancel the task
	 * with setActive(false) when the row is rebound quickly, so items scrolled past are not
	 * decoded. Once past the check the preview is produced at thumbnailSize and passed on;
	 * setCoverBitmap still drops it if no row shows the item.
	 */
	private class BitmapLoadTask implements Runnable {
		private boolean active = true;
		private ImageView cover;
		private ThemeResource item;
		private GridView grid;

		public BitmapLoadTask(GridView grid, ImageView cover, ThemeResource item) {
			this.grid = grid;
			this.cover = cover;
			this.item = item;
		}

		@Override
		public void run() {

			 try {
			 Thread.sleep(400);
			 } catch (InterruptedException e) {
			 e.printStackTrace();
			 }
			// 接收到任务取消则取消
			if (!active) {
				return;
			}

			Bitmap bitmap = item.getPreview(thumbnailSize);
			setCoverBitmap(grid ,cover, item, bitmap);
			item = null;

		}
		
		/**
		 * getView calls this with false to cancel; it has effect only before the task passes its
		 * check after the pause.
		 */
		public void setActive(boolean active){
			this.active = active;
		}

	}

}
