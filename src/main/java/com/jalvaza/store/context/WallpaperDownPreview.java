/*
 * Shows the downloaded wallpapers named in the launching intent as a full-screen ViewPager, one
 * image page per name, starting at the intent's "position". Each page is inflated with its image
 * sized to the screen, decoded at reduced resolution and kept in a small most-recently-used bitmap
 * cache. Buttons set the current image as the system wallpaper on a worker thread, save a capture
 * of it as the lock-screen image, or delete it and rebuild the pager. A double tap switches every
 * visible page between fit-width and fit-height zoom through the static
 * WallpaperPreviewGalleryItem.fullHeightMode flag, and onProgress pans the current image
 * horizontally.
 */
package com.jalvaza.store.context;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.adapter.CommentAdapter;
import com.jalvaza.store.animation.ZoomAnimator;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.listener.OnProgressListener;
import com.jalvaza.store.model.Comment;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.WallpaperPreviewGalleryItem;
import com.jalvaza.store.view.WallpaperPreviewMouse;
import com.example.zzb.screenlock.LockService;
import com.example.zzb.screenlock.ScreenLockActivity;
import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.ui.view.OnLoadMoreListener;
import com.example.zzb.ui.view.ScrollUpdateListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperDownPreview extends Activity implements OnProgressListener {

	/**
	 * Visible only while fullHeightMode is on; animateItem toggles it together with the zoom mode.
	 */
	private WallpaperPreviewMouse mouseBox;
	ViewPager viewPager;

	private Button setWallpaperButton;
	private Button downloadLockButton;
	private ImageView backButton;
	private ImageView deleteButton;
	private TextView numberText;
	private TextView nameText;

	/**
	 * Index of the page last accepted by updatePageIndex; setAsWallpaper, animateItem and
	 * onProgress all act on this page.
	 */
	private int currentPosition;

	/**
	 * Only used when decodeSampled is called with wallpaper true, where the sample size becomes
	 * the image width divided by 60.
	 */
	private final int thumbWidth = 60;
	private final int thumbHeight = 400;
	private ZoomAnimator zoomAnimator;
	/**
	 * Set while a wallpaper is being applied so a second tap shows a toast instead of starting
	 * another thread; cleared on the UI thread when the thread ends.
	 */
	private boolean wallpaperSetting = false;

	/**
	 * Page view per pager position, filled in instantiateItem and cleared in destroyItem; used to
	 * find the current page and its two neighbours.
	 */
	private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();

	/**
	 * Wallpaper names in use order, most recent at index 0; drives eviction in cacheBitmap and
	 * recycling in onDestroy.
	 */
	private List<String> recentPaths = new ArrayList<String>();
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	/**
	 * Wallpaper file names without directory or ".jpg" suffix; the full path is
	 * StoreConfig.brWallpaperDir + name + ".jpg".
	 */
	public List<String> paths;

	/**
	 * Start page from the intent; after startup currentPosition is the index that tracks the
	 * pager.
	 */
	private int currentIndex = 0;
	private int totalCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper_down_preview);
		paths = new ArrayList<String>();
		// The list must be loaded before initViews, because the adapter's page count and the
		// counter text read paths and totalCount.
		loadWallpaperList();
		initViews();
		initPageListener();
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new PreviewPagerAdapter());
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		numberText = (TextView) findViewById(R.id.tv_num);
		// Provisional text; updatePageIndex below rewrites it once the start page from the intent
		// is known.
		numberText.setText((currentIndex + 1) + "/" + totalCount);
		nameText = (TextView) findViewById(R.id.tv_name);
		setWallpaperButton = (Button) findViewById(R.id.set_wallpaper);
		downloadLockButton = (Button) findViewById(R.id.download_lock_wallpaper);
		setWallpaperButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!wallpaperSetting) {
					wallpaperSetting = true;
					setAsWallpaper(currentPosition);
				} else {
					Toast.makeText(WallpaperDownPreview.this,
							R.string.inset_wallpaper, 0).show();
				}
			}
		});

		downloadLockButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preference and LockService start happen only the first time, when
				// "need_lock" is still false.
				if (!PrefsHelper.getBoolean2(WallpaperDownPreview.this,
						"need_lock", false)) {
					PrefsHelper.put(WallpaperDownPreview.this,
							"need_lock", true);

					startService(new Intent(WallpaperDownPreview.this,
							LockService.class));
				}
				Intent intent = new Intent(
						"com.jalvaza.launcher.ACTION_START_LOCK");
				intent.setPackage("com.jalvaza.launcher2");
				intent.putExtra("change_lock_state", true);
				startService(intent);
				int position = viewPager.getCurrentItem();
				final View previewView = pageViews
						.get(position).findViewById(
								R.id.wallpaper_preview_item);
				// Before capturing, a page still in fit-width mode is zoomed so its image height
				// fills the view, e.g. a 1920 px view over a 3840 px image gives scale 0.5.
				if (!WallpaperPreviewGalleryItem.fullHeightMode && previewView instanceof WallpaperPreviewGalleryItem) {
					WallpaperPreviewGalleryItem galleryItem = (WallpaperPreviewGalleryItem) previewView;
					float scale = (float) previewView.getHeight()
							/ (float) galleryItem.getImageHeight();
					galleryItem.zoomTo(scale, StoreConfig.screenWidth / 2,
							StoreConfig.screenHeight / 2);
                    WallpaperPreviewGalleryItem.fullHeightMode = true;
				}

				// The drawing cache is kept enabled until unlockRunnable runs, so the captured
				// bitmap stays in place while the worker thread saves it.
				previewView.setDrawingCacheEnabled(true);
				try {
					findViewById(R.id.pb_screen_lock_loading).setVisibility(
							View.VISIBLE);
				} catch (Exception e) {
				}
				final Bitmap drawingCache = previewView.getDrawingCache();
				final Runnable unlockRunnable = new Runnable() {
					@Override
					public void run() {
						try {
							findViewById(R.id.pb_screen_lock_loading)
									.setVisibility(View.GONE);
						} catch (Exception e) {
						}
						previewView.setDrawingCacheEnabled(false);
						// With the launcher configured, the lock activity opens only when overlay
						// permission is granted; otherwise vendor-specific steps run before
						// LockService is started.
						if(ScreenLockUtils.isLauncherConfigured(WallpaperDownPreview.this)){
							if (ScreenLockUtils.hasOverlayPermission(WallpaperDownPreview.this)) {
								startActivity(new Intent(WallpaperDownPreview.this,
										ScreenLockActivity.class));
							}
						}else{
							if (!ScreenLockUtils.hasOverlayPermission(WallpaperDownPreview.this)) {
								if (ScreenLockUtils.isMiuiV6To8()) {
									ScreenLockUtils
											.openOwnPermissionEditor(WallpaperDownPreview.this);
									ToastUtil2
											.showToast(WallpaperDownPreview.this,
													"请向上滑动，并开启“显示悬浮窗”权限");
								}
								if (ScreenLockUtils.isMeizu()) {
									ToastUtil2.showToast(WallpaperDownPreview.this,
											"应用的悬浮窗权限未打开，锁屏功能无法使用！");
									if(!ScreenLockUtils.isLauncherConfigured(WallpaperDownPreview.this)){
										ScreenLockUtils
												.openAppSettings(WallpaperDownPreview.this);
									}
								}
								if (ScreenLockUtils.isSamsung()) {
									startActivity(new Intent(
											WallpaperDownPreview.this,
											ScreenLockActivity.class));
								}
								startService(new Intent(
										WallpaperDownPreview.this, LockService.class));
							} else {

								startActivity(new Intent(WallpaperDownPreview.this,
										ScreenLockActivity.class));
							}
						}
					}
				};
				// The screenshot is written off the UI thread; one of two toasts is chosen by the
				// boolean result of saveScreenshot, then the UI is restored through runOnUiThread.
				new Thread() {
					@Override
					public void run() {
						super.run();
						if (ScreenLockUtils.saveScreenshot(
								WallpaperDownPreview.this, drawingCache))
							ToastUtil2.showShortToast(
									WallpaperDownPreview.this, "设置锁屏成功");
						else
							ToastUtil2.showShortToast(
									WallpaperDownPreview.this, "设置锁屏失败");

						runOnUiThread(unlockRunnable);
					}
				}.start();
			}
		});

		deleteButton = (ImageView) findViewById(R.id.delete_wallpaer);
		deleteButton.setOnClickListener(new OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				Builder build;
				// The two-argument Builder constructor with a theme is absent on old platforms, so
				// NoSuchMethodError falls back to the default theme.
				try {
					build = new AlertDialog.Builder(
							WallpaperDownPreview.this,
							AlertDialog.THEME_HOLO_LIGHT);
				} catch (NoSuchMethodError e) {
					build = new AlertDialog.Builder(WallpaperDownPreview.this);
				}
				build.setMessage(R.string.ensure_delete_wallpaper)
						.setPositiveButton(R.string.affirm,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										deleteCurrentWallpaper();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
									}
								}).show();
			}
		});

		mouseBox = (WallpaperPreviewMouse) findViewById(R.id.mouse_box);
		if (WallpaperPreviewGalleryItem.fullHeightMode) {
			mouseBox.setVisibility(View.VISIBLE);
		} else {
			mouseBox.setVisibility(View.INVISIBLE);
		}
		mouseBox.setConext(this);
		// The listener is attached only later in initPageListener, so this jump does not reach
		// onPageSelected and the counter is updated directly below.
		currentIndex = getIntent().getIntExtra("position", 0);
		viewPager.setCurrentItem(currentIndex);

		updatePageIndex(currentIndex);
	}

	private void initPageListener() {
		OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
			private int toastInterval = 2000;
			private long lastPageToast = 0;
			private int scrollState;

			@Override
			public void onPageSelected(int arg0) {
				updatePageIndex(arg0);
				// Resetting the time lets the first edge toast after a page change show
				// immediately.
				lastPageToast = 0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// An offset of exactly zero on page 0 or on the last page means the user is
				// pulling past an edge.
				if (arg0 == 0 && arg1 == 0.0F && arg2 == 0) {
					showPageToast(scrollState, R.string.first_pag);
				} else if (paths.size() - 1 == arg0 && arg1 == 0.0F
						&& arg2 == 0) {
					showPageToast(scrollState, R.string.last_pag);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				System.out.println("onPageScrollStateChanged: " + state);
				scrollState = state;
			}

			private void showPageToast(int state, int resId) {
				long currentTime = System.currentTimeMillis();
				long timeInterval = currentTime - lastPageToast;
				// State 1 is ViewPager dragging, so the toast appears only while the finger moves,
				// and at most once per 2000 ms.
				if (state == 1 && timeInterval > toastInterval) {
					lastPageToast = currentTime;
					Toast toast = Toast.makeText(WallpaperDownPreview.this,
							resId, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		};
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public void updatePageIndex(int arg0) {
		// Out-of-range or null entries leave currentPosition and the counter unchanged.
		if (arg0 < paths.size() && paths.get(arg0) != null) {
			currentPosition = arg0;
			numberText.setText((arg0 + 1) + "/" + totalCount);
		} else {
			return;
		}
	}

	private void deleteCurrentWallpaper() {
		int currentIndex = viewPager.getCurrentItem();
		// Cache, gallery and broadcast all use the name before it is removed from paths below.
		if (PackageCache.wallpaperNames.contains(paths.get(currentIndex))) {
			PackageCache.wallpaperNames.remove(paths.get(currentIndex));
		}
		StoreUtils.deleteCachedJpg(paths.get(currentIndex));
		StoreUtils.removeImageFromGallery(this, StoreConfig.brWallpaperDir
				+ paths.get(currentIndex) + ".jpg");

		Intent intent = new Intent(
				"com.jalvaza.launcher.action.DELETE_SUCCESS_WALLPAPER");
		intent.putExtra("fileName", paths.get(currentIndex));
		sendBroadcast(intent);

		paths.remove(currentIndex);
		totalCount--;
		if (paths.size() == 0) {
			finish();
		} else {
			// The same index now holds the following wallpaper, e.g. deleting index 2 of 5 shows
			// the former index 3 with text "3/4".
			viewPager.setCurrentItem(currentIndex);

			numberText.setText((currentIndex + 1 ) + "/" + totalCount);
		}
		// getItemPosition returns POSITION_NONE, so this makes the pager rebuild every page
		// against the shortened list.
		viewPager.getAdapter().notifyDataSetChanged();
	}

	class PreviewPagerAdapter extends PagerAdapter {

		/**
		 * getCount returns this cached value so the count seen by ViewPager changes only inside
		 * notifyDataSetChanged, not as soon as paths shrinks.
		 */
		private int pageCount = 0;

		@Override
		public Object instantiateItem(View container, final int position) {
			LayoutInflater inflater = getLayoutInflater();
			View pageView = pageViews.get(position);
			// A view left at this position is detached first, so the map never holds two attached
			// pages for one index.
			if (pageView != null) {
				((ViewPager) container).removeView(pageView);
			}
			pageView = inflater.inflate(R.layout.wallpaperpreview_item,
					null);

			final View wallpaperHead = inflater.inflate(
					R.layout.include_wallpaper_item, null);
			// The wallpaper view lives in the list's header; the comment list starts empty.
			if (pageView instanceof ScrollUpdateListView) {
				final ScrollUpdateListView listView = (ScrollUpdateListView) pageView;
				ArrayList<Comment> list = new ArrayList<Comment>();
				final CommentAdapter commentAdapter = new CommentAdapter(
						WallpaperDownPreview.this, list, 0, null, null);
				listView.addHeaderView(wallpaperHead);
				listView.setAdapter(commentAdapter);
				listView.setNeedAddData(new OnLoadMoreListener() {

					@Override
					public void onIdle() {
					}

					@Override
					public void onScrolled(int index, int top, int bottom) {
					}

					@Override
					public void onLoadMore() {

						// Further loading is skipped when the selected index is positive and the
						// adapter already holds at least that many rows.
						if (commentAdapter.getSelectedIndex() > 0
								&& commentAdapter.getCount() >= commentAdapter
										.getSelectedIndex()) {
							return;
						}
						commentAdapter.getSelectedId();
					}
				});
			}

			pageViews.put(position, pageView);
			((ViewPager) container).addView(pageView);
			WallpaperPreviewGalleryItem item = (WallpaperPreviewGalleryItem) wallpaperHead
					.findViewById(R.id.wallpaper_preview_item);
			ViewGroup.LayoutParams params = item.getLayoutParams();
			// Image and loading views are forced to the full screen height so one page fills the
			// screen.
			if (params != null) {
				params.height = StoreConfig.screenHeight;
				item.requestLayout();
			}
			LinearLayout loading = (LinearLayout) wallpaperHead
					.findViewById(R.id.loading);
			params = loading.getLayoutParams();
			if (params != null) {
				params.height = StoreConfig.screenHeight;
				loading.requestLayout();
			}
			// A cache hit moves the name to the front; a miss decodes with screen-height sampling
			// and stores the result, which can be null.
			Bitmap bitmap = getCachedBitmap(paths.get(position));
			if (bitmap == null) {
				String path = StoreConfig.brWallpaperDir + paths.get(position)
						+ ".jpg";
				bitmap = decodeSampled(path, false);
				cacheBitmap(paths.get(position), bitmap);
			}

			// The loading view stays visible when decoding failed.
			if (bitmap != null) {
				item.setImageBitmap(bitmap);
				loading.setVisibility(View.GONE);
			}

			// A second tap within 700 ms toggles the zoom mode
			item.setOnClickListener(new OnClickListener() {

				private double lastClickTime = 0;

				@Override
				public void onClick(View view) {
					// A tap more than 700 ms after the recorded one discards it, so that tap
					// counts as a new first tap.
					if (lastClickTime != 0
							&& System.currentTimeMillis() - lastClickTime > 700) {
						lastClickTime = 0;
					}

					if (lastClickTime == 0) {
						lastClickTime = System.currentTimeMillis();
					} else if (System.currentTimeMillis() - lastClickTime < 700) {
						animateItem((WallpaperPreviewGalleryItem) view);
						lastClickTime = 0;
					} else {
						lastClickTime = 0;
					}
				}
			});

			return pageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			// Positions past the end of a shortened list are skipped, their views having already
			// been dropped by the rebuild.
			if (position < paths.size()) {
				((ViewPager) container).removeView((View) object);
				pageViews.remove(position);
			}
		}

		@Override
		public int getCount() {
			// Filled lazily from paths on the first call and afterwards only refreshed in
			// notifyDataSetChanged.
			if (pageCount == 0 && paths != null) {
				pageCount = paths.size();
			}
			return pageCount;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE forces every page to be destroyed and re-instantiated after a change,
			// so pages rebind to shifted names.
			if (paths.size() > 0) {
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			if (paths != null) {
				pageCount = paths.size();
			}
			super.notifyDataSetChanged();
		}

		private Bitmap getCachedBitmap(String path) {
			// A hit is moved to the front of recentPaths so it is evicted last.
			Bitmap bitmap = bitmapCache.get(path);
			if (bitmap != null) {
				recentPaths.remove(path);
				recentPaths.add(0, path);
			}
			return bitmap;
		}

		// Keeps only the most recently used entries in the cache
		private void cacheBitmap(String url, Bitmap bitmap) {
			int pathCount = recentPaths.size();
			// Entries from index 3 onward are removed back to front before the new one is added,
			// e.g. 5 names lose indexes 4 and 3, leaving 3, then 4 after the add.
			if (pathCount > 3) {
				for (int i = pathCount - 3 - 1; i >= 0; i--) {
					String removeUrl = recentPaths.remove(3 + i);
					@SuppressWarnings("unused")
					Bitmap removeBitmap = bitmapCache.remove(removeUrl);
				}
			}
			recentPaths.add(0, url);
			bitmapCache.put(url, bitmap);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every bitmap still cached is recycled; the maps are then emptied so no page can reuse
		// them.
		for (int i = 0; i < recentPaths.size(); i++) {
			if (bitmapCache.get(recentPaths.get(i)) != null) {
				bitmapCache.get(recentPaths.get(i)).recycle();
			}
		}
		bitmapCache.clear();
		recentPaths.clear();
		pageViews.clear();
	}

	private void loadWallpaperList() {
		List<String> localPaths = getIntent().getStringArrayListExtra(
				"local_wallpaper_list");
		// Without the extra the activity finishes, but onCreate continues with an empty list.
		if (localPaths == null) {
			finish();
			return;
		}
		for (int i = 0; i < localPaths.size(); i++) {
			// Entries equal to "local_wallpaper" are not shown as pages.
			if (!localPaths.get(i).equals("local_wallpaper"))
				paths.add(localPaths.get(i));
		}
		if (paths != null) {
			totalCount = paths.size();
		} else {
			paths = new ArrayList<String>();
		}
	}

	private void setAsWallpaper(final int currentPosition) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = StoreConfig.brWallpaperDir
						+ paths.get(currentPosition) + ".jpg";
				// The full-size decode only checks that the file is readable; the wallpaper itself
				// is set from the path.
				Bitmap bitmap = decodeBitmap(path);
				if (bitmap != null && !bitmap.isRecycled()) {
					StoreUtils.setWallpaperFromPath(WallpaperDownPreview.this,
							path);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(WallpaperDownPreview.this,
									R.string.set_wallpaper_success, 0).show();
							// The flag is cleared in both branches so the button works again even
							// when decoding failed.
							wallpaperSetting = false;
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							wallpaperSetting = false;
						}
					});
				}
			}
		}).start();
	}

	private synchronized void animateItem(WallpaperPreviewGalleryItem item) {
		// The method is synchronized and returns while an animation runs, so double taps cannot
		// start overlapping zooms.
		if (zoomAnimator != null && zoomAnimator.isRunning()) {
			return;
		}
		// From full-height mode the image animates to fit width, e.g. a 1080 px screen over a 2160
		// px wide image gives scale 0.5.
		if (WallpaperPreviewGalleryItem.fullHeightMode) {
			zoomAnimator = null;
			zoomAnimator = new ZoomAnimator(item, (float) StoreConfig.screenWidth
					/ item.getImageWidth(), 100.0);
			zoomAnimator.start();
			mouseBox.setVisibility(View.INVISIBLE);
			// Neighbouring pages are zoomed instantly to the same mode so a swipe shows them
			// already matching.
			if (pageViews.get(currentPosition + 1) != null) {
				item = (WallpaperPreviewGalleryItem) pageViews.get(
						currentPosition + 1).findViewById(
						R.id.wallpaper_preview_item);
				float scale1 = (float) StoreConfig.screenWidth
						/ item.getImageWidth();
				zoomItem(item, scale1);
			}
			if (pageViews.get(currentPosition - 1) != null) {
				item = (WallpaperPreviewGalleryItem) pageViews.get(
						currentPosition - 1).findViewById(
						R.id.wallpaper_preview_item);
				float scale1 = (float) StoreConfig.screenWidth
						/ item.getImageWidth();
				zoomItem(item, scale1);
			}
            // The static flag is shared by all gallery items, so it must flip after every page has
            // been zoomed.
            WallpaperPreviewGalleryItem.fullHeightMode = false;
		} else {
			zoomAnimator = null;
			// Into full-height mode the scale is view height over image height, e.g. 1920 / 3840 =
			// 0.5.
			zoomAnimator = new ZoomAnimator(item, (float) item.getHeight()
					/ item.getImageHeight(), 100.0);
			zoomAnimator.start();
			mouseBox.setVisibility(View.VISIBLE);
			if (pageViews.get(currentPosition + 1) != null) {
				WallpaperPreviewGalleryItem neighbor = (WallpaperPreviewGalleryItem) pageViews.get(
						currentPosition + 1).findViewById(
						R.id.wallpaper_preview_item);
				// Neighbours use the current item's view height, since all pages are sized to the
				// screen height.
				float scale1 = (float) item.getHeight()
						/ neighbor.getImageHeight();
				zoomItem(neighbor, scale1);
			}
			if (pageViews.get(currentPosition - 1) != null) {
				WallpaperPreviewGalleryItem neighbor = (WallpaperPreviewGalleryItem) pageViews.get(
						currentPosition - 1).findViewById(
						R.id.wallpaper_preview_item);
				float scale1 = (float) item.getHeight()
						/ neighbor.getImageHeight();
				zoomItem(neighbor, scale1);
			}
            WallpaperPreviewGalleryItem.fullHeightMode = true;
		}
	}

	/**
	 * Zooms at once around the screen centre, without animation.
	 */
	private void zoomItem(WallpaperPreviewGalleryItem item, float scale) {
		item.zoomTo(scale, StoreConfig.screenWidth / 2,
				StoreConfig.screenHeight / 2);
	}

	private Bitmap decodeSampled(String imageUrl, boolean wallpaper) {
		if (imageUrl == null || "".equals(imageUrl)) {
			return null;
		}
		Bitmap bitmap = null;
		int size = 1;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUrl, options);
			// The sample factor is image width over 60 for thumbnails, otherwise image height over
			// screen height, e.g. 3840 / 1920 = 2.
			if (wallpaper) {
				size = options.outWidth / thumbWidth;
			} else {
				size = options.outHeight
						/ ScreenLockUtils.getScreenHeight(this);
			}
			// An image smaller than the target divides to 0, which is raised to 1 so the image is
			// decoded at full size.
			if (size == 0) {
				size = 1;
			}
			System.out.println("inSampleSize : " + size);
			options.inSampleSize = size;
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imageUrl, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// After an OutOfMemoryError the decode is retried once with a factor one larger and
			// fresh options, so bounds-only mode is off.
			options.inSampleSize = size + 1;
			bitmap = BitmapFactory.decodeFile(imageUrl, options);
		}
		return bitmap;
	}

	private Bitmap decodeBitmap(String imageUrl) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imageUrl);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The retry halves each dimension; a second OutOfMemoryError is not caught here.
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeFile(imageUrl, options);
		}
		return bitmap;
	}

	@Override
	public void onProgress(float progress) {
		WallpaperPreviewGalleryItem item = (WallpaperPreviewGalleryItem) pageViews
				.get(currentPosition).findViewById(R.id.wallpaper_preview_item);
		float[] values = new float[9];
		item.getImageMatrix().getValues(values);
		// Scaled image width; the part wider than the screen is the range that progress 0 to 1
		// pans through.
		float width = item.getImageWidth() * item.getScale();
		float scale = item.getScale();
		float height = item.getImageHeight();
		float left = values[2];
		Rect rect = new Rect();
		item.getGlobalVisibleRect(rect);
		// The pan moves the left edge to -(overflow × progress): width 2000 on a 1080 screen gives
		// overflow 920, so progress 0.5 with left at -100 pans by -360 to reach -460.
		item.panBy(- ((width - StoreConfig.screenWidth) * progress + left), 0);
	}
}
