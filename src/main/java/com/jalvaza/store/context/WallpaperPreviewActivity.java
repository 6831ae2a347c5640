/*
 * Shows a full-screen, swipeable preview of the wallpapers in the static resourceList, each page
 * pairing a zoomable image header with a paged comment list fetched from the store API. showPage
 * refreshes the title, download count and button states from PackageCache's downloaded and
 * in-progress id sets. The download buttons start a WallpaperDownloader. Its success or failure
 * broadcast reaches DownloadResultReceiver, which restores the buttons and, when a set is pending,
 * applies the file as the wallpaper, cropping to the region onProgress computed for portrait use.
 * Preview bitmaps come from ImageLoadTask and sit in a small most-recently-used cache shared
 * across pages. The lock-screen button saves a screenshot of the current page before opening the
 * lock-screen activity.
 */
package com.jalvaza.store.context;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.AnimatorHelper;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.PictureApplication;
import com.jalvaza.store.StoreApi;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.UserApi;
import com.jalvaza.store.adapter.CommentAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.config.UserPrefs;
import com.jalvaza.store.context.fragment.WebStoreFragment;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.download.WallpaperDownloader;
import com.jalvaza.store.listener.OnProgressListener;
import com.jalvaza.store.model.Comment;
import com.jalvaza.store.model.CommentList;
import com.example.zzb.screenlock.entity.Module;
import com.jalvaza.store.model.Resource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.network.NetworkChangeReceiver;
import com.jalvaza.store.network.HttpCommunicator;
import com.jalvaza.store.network.NetworkStateListener;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.thread.TaskExecutor;
import com.jalvaza.store.util.StoreUtils;
import com.jalvaza.store.view.ReplyDialog;
import com.jalvaza.store.view.StoreDetailProgressDialog;
import com.jalvaza.store.view.WallpaperPreviewGalleryItem;
import com.jalvaza.store.view.WallpaperPreviewMouse;
import com.example.zzb.screenlock.LockService;
import com.example.zzb.screenlock.ScreenLockActivity;
import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.views.TextDialog;
import com.example.zzb.ui.view.OnLoadMoreListener;
import com.example.zzb.ui.view.ScrollUpdateListView;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.PermissionUtils;
import com.google.gson.Gson;
import com.nordenex.quwensdk.ui.base.BaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WallpaperPreviewActivity extends BaseActivity implements View.OnClickListener, OnProgressListener,
		NetworkStateListener {
	/**
	 * Comments are fetched this many per page, and the same count is handed to each ReplyDialog
	 * built here.
	 */
	private static int pageSize = 5;
	ViewPager viewPager;
	private WallpaperPagerAdapter pagerAdapter;
	private ImageView backImage;
	private TextView titleView, downsText;
	/**
	 * Preview bitmaps keyed by resource id; bitmapCacheOrder holds the same keys with the most
	 * recently used first, and the two must change together so eviction and the recycling in
	 * onDestroy find every bitmap.
	 */
	private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	private List<Integer> bitmapCacheOrder = new ArrayList<Integer>();
	/**
	 * Preview download tasks, newest first; cacheTask cancels and drops any beyond the third.
	 */
	private ArrayList<ImageLoadTask> downloadTasks = new ArrayList<ImageLoadTask>();
	private View downsLayout;
	/**
	 * Collect state per resource id, written by each comment fetch in loadComments.
	 */
	SparseArray<Integer> collectStateMap = new SparseArray<Integer>();

	public static PagedLoader previewHelper;

	int type;
	private int currentPosition;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Set by the buttons that should apply the wallpaper once its download finishes, cleared by
	 * the arrow button that only downloads, and consumed once by DownloadResultReceiver.
	 */
	private boolean pendingSetWallpaper = false;
	private StoreDetailProgressDialog loadingDialog;

	/**
	 * Read from the "vertical" extra; in this mode the mouse box stays hidden, the portrait button
	 * is removed and double-tap zoom is ignored.
	 */
	private boolean vertical;// 是否竖直

	private WallpaperPreviewMouse mouseBox;

	private View downloadBox;
	Button favoriteButton;
	private View commentWallpaperView;
	private View downloadArrowView;
	private Button diyButton;
	private Button downloadButton;
	private Button downloadPortraitButton;
	private Button lockButton;
	/**
	 * Set in onCreate and cleared in onDestroy.
	 */
	private static WallpaperPreviewActivity instance;
	/**
	 * Shared static page list; the adapter, showPage and the click handlers index it by pager
	 * position, and the deep-link path in onCreate appends to it.
	 */
	public static List<Resource> resourceList = new ArrayList<Resource>();
	/**
	 * Requested by requestScreenLockPermission on API 23 and later.
	 */
	private String[] permissions = { Manifest.permission.SYSTEM_ALERT_WINDOW };

	@Override
	protected int setContainerViewId() {
		return 0;
	}

	private RelativeLayout adLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The platform requires window features to be requested before setContentView, so the
		// title bar is dropped before the layout is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wallpaper_preview);

		vertical = getIntent().getBooleanExtra("vertical", false);

		final Intent intent = getIntent();
		String scheme = intent.getScheme();
		Logger.log("wallpaper preview scheme " + scheme);
		// Deep-link launch: when the scheme starts with the checked prefix and the uri carries a
		// resourceId query parameter, that single wallpaper is fetched and appended to
		// resourceList; a request error closes the activity.
		if (scheme != null && scheme.startsWith("xbz")) {
			final Uri uri = intent.getData();
			System.out.println("scheme:" + scheme);
			if (uri != null) {
				String host = uri.getHost();
				String dataString = intent.getDataString();
				final String resourceId = uri.getQueryParameter("resourceId");
				Logger.log("wallpaper preview scheme " + resourceId);
				if (!TextUtils.isEmpty(resourceId)) {
					StoreApi.requestWallpaperDetail(WallpaperPreviewActivity.this, resourceId,
							new Response.Listener<WallpaperResourceList>() {

						@Override
						public void onResponse(WallpaperResourceList data) {
							if (data.list != null && !data.list.isEmpty()) {
								// The id from the link is copied onto the first returned item, so
								// later lookups by id use the requested value.
								data.list.get(0).id = Integer.valueOf(resourceId);

								if (WallpaperPreviewActivity.resourceList == null) {
									WallpaperPreviewActivity.resourceList = new ArrayList<Resource>();
								}
								WallpaperPreviewActivity.resourceList.add(data.list.get(0));

								// The adapter caches its count and re-reads resourceList.size() in
								// notifyDataSetChanged, so this call is what makes the appended
								// page appear.
								viewPager.getAdapter().notifyDataSetChanged();
							}

						}

					}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									WallpaperPreviewActivity.this.finish();
								}

							});
				}
			}
		}

		// Views must be bound before hideBars runs, since it touches favoriteButton and
		// downloadBox; bindViews also opens the starting page.
		bindViews();

		setPageListener();

		registerDownloadReceiver();
		// Bars start hidden; the first single tap on an image shows them.
		hideBars();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	Runnable hideAdRunnable = new Runnable() {

		@Override
		public void run() {
			if (adLayout != null) {
				adLayout.setVisibility(View.GONE);
			}
		}
	};

	private Handler handler = new Handler();
	boolean barsVisible;
	Runnable hideBarsRunnable = new Runnable() {

		@Override
		public void run() {
			hideBars();
		}
	};

	/**
	 * Hides the favourite button, download box, top bar, mouse box and DIY button, and records the
	 * state in barsVisible for the tap toggle.
	 */
	private void hideBars() {
		favoriteButton.setVisibility(View.GONE);
		downloadBox.setVisibility(View.GONE);
		findViewById(R.id.top).setVisibility(View.GONE);

		findViewById(R.id.mouse_box).setVisibility(View.GONE);
		findViewById(R.id.diy_wallpaper).setVisibility(View.GONE);
		barsVisible = false;
	}

	/**
	 * Reverses hideBars, except that the mouse box stays hidden in vertical mode.
	 */
	private void showBars() {
		favoriteButton.setVisibility(View.VISIBLE);
		downloadBox.setVisibility(View.VISIBLE);
		findViewById(R.id.top).setVisibility(View.VISIBLE);
		if (!vertical) {
			findViewById(R.id.mouse_box).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.diy_wallpaper).setVisibility(View.VISIBLE);
		barsVisible = true;
	}

	private void bindViews() {
		favoriteButton = (Button) findViewById(R.id.btn_jump_live);
		favoriteButton.setOnClickListener(this);

		// The portrait button is removed when the StoreUtils device check holds or in vertical
		// mode; on those devices setWallpaperBitmap crops anyway whenever a region is known.
		if (StoreUtils.isMeizuDevice() || vertical) {
			findViewById(R.id.download_protrait).setVisibility(View.GONE);
		}

		viewPager = (ViewPager) this.findViewById(R.id.view_pager);
		pagerAdapter = new WallpaperPagerAdapter();
		// The adapter must be set before setCurrentItem below, otherwise the pager has no pages to
		// move to.
		viewPager.setAdapter(pagerAdapter);

		adLayout = (RelativeLayout) findViewById(R.id.rl_ad_top_wallpaper_preview);
		backImage = (ImageView) this.findViewById(R.id.iv_back);
		titleView = (TextView) this.findViewById(R.id.resource_title);
		downsText = (TextView) this.findViewById(R.id.downs_tv);
		downsLayout = findViewById(R.id.downs_layout);
		mouseBox = (WallpaperPreviewMouse) findViewById(R.id.mouse_box);

		// Mouse box visibility follows the static zoom mode of WallpaperPreviewGalleryItem, which
		// zoomToScale flips.
		if (WallpaperPreviewGalleryItem.fullHeightMode) {
			mouseBox.setVisibility(View.VISIBLE);
		} else {
			mouseBox.setVisibility(View.INVISIBLE);
		}
		downloadBox = findViewById(R.id.download_box);
		commentWallpaperView = findViewById(R.id.comment_wallpaper);
		diyButton = (Button) findViewById(R.id.diy_wallpaper);
		downloadButton = (Button) findViewById(R.id.download);
		lockButton = (Button) findViewById(R.id.download_lock_wallpaper);
		downloadArrowView = findViewById(R.id.download_arrow);
		downloadPortraitButton = (Button) findViewById(R.id.download_protrait);

		mouseBox.setConext(this);
		downsLayout.setOnClickListener(this);
		backImage.setOnClickListener(this);
		diyButton.setOnClickListener(this);
		commentWallpaperView.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		downloadPortraitButton.setOnClickListener(this);
		lockButton.setOnClickListener(this);
		downloadArrowView.setOnClickListener(this);

		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);

		// The starting page comes from the "position" extra, default 0; showPage returns early
		// while the list is shorter than that, as in a deep-link launch before the detail has
		// arrived.
		viewPager.setCurrentItem(intent.getIntExtra("position", 0));
		onPageReady(intent.getIntExtra("position", 0));
		showPage(intent.getIntExtra("position", 0));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.log("need show --- >11 " + outState);
	}

	private HashMap<Integer, View> pageViews = new HashMap<Integer, View>();

	private void setPageListener() {
		viewPager.setOnPageChangeListener(new WallpaperPreviewPageListener(this));
	}

	/**
	 * Listens for the downloader's success and failure broadcasts and, when NetworkChangeReceiver
	 * is running, for network changes; onDestroy undoes both.
	 */
	private void registerDownloadReceiver() {
		downloadReceiver = new DownloadResultReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadResultReceiver.ACTION_DOWNLOAD_WALLPAPER_SUCCESS);
		filter.addAction(DownloadResultReceiver.ACTION_DOWNLOAD_WALLPAPER_FAILED);

		registerReceiver(downloadReceiver, filter);
		if (NetworkChangeReceiver.getInstance() != null) {
			NetworkChangeReceiver.getInstance().addListener(this);
		}
	}

	/**
	 * Any earlier dialog is dismissed first, so loadingDialog never loses track of a dialog that
	 * is still showing.
	 */
	final void showLoading() {
		hideLoading();

		loadingDialog = new StoreDetailProgressDialog(this, R.style.SwitcheDialog, "正在为你加载下一页，请稍后···");
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
	}

	final void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		WallpaperPreviewGalleryItem.reset();
		pageViews.clear();

		// Every cached bitmap is recycled because no page view outlives the activity;
		// bitmapCacheOrder is walked because it lists the same keys as bitmapCache.
		for (int i = 0; i < bitmapCacheOrder.size(); i++) {
			Bitmap removedBitmap = bitmapCache.remove(bitmapCacheOrder.get(i));
			if (removedBitmap != null) {
				removedBitmap.recycle();
			}
		}
		bitmapCache.clear();
		bitmapCacheOrder.clear();

		downloadTasks.clear();
		unregisterReceiver(downloadReceiver);
		if (NetworkChangeReceiver.getInstance() != null) {
			NetworkChangeReceiver.getInstance().removeListener(this);
		}

		diyTasks.clear();
		// loadComments posts its UI work through this handler.
		handler = null;
		instance = null;
		super.onDestroy();
	}

	/**
	 * Crop rectangle for portrait wallpapers, built by onProgress in the coordinates of the image
	 * as scaled on screen and converted to file pixels by setWallpaperBitmap.
	 */
	Rect region;
	/**
	 * Last time the "no more comments" toast was shown, used to keep it at least 50 seconds (50 *
	 * 1000 ms) apart.
	 */
	long lastToastTime;

	/**
	 * Animates the item over 300 ms between fit-to-width and fit-to-height. With fullHeightMode
	 * set the target is screenWidth / imageWidth, otherwise view height / imageHeight; for a
	 * 2160x1920 image in a 1080x1920 view that gives 0.5 and 1.0 respectively. The zooming flag
	 * drops taps that arrive while an animation runs.
	 */
	private synchronized void zoomToScale(final WallpaperPreviewGalleryItem item) {
		if (zooming) {
			return;
		}
		zooming = true;
		final float from = item.getScale();
		boolean changeToOriginal = WallpaperPreviewGalleryItem.fullHeightMode;
		final float to;
		if (changeToOriginal) {
			to = (float) StoreConfig.screenWidth / item.getImageWidth();
		} else {
			to = (float) item.getHeight() / item.getImageHeight();
		}

		Logger.log("zoom to scale --- > " + to);

		final float delta = to - from;

		final boolean fullWidth = changeToOriginal;
		AnimatorHelper.startAnimation(item, 300L, new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				Float ratio = (Float) animator.getAnimatedValue();
				// Linear interpolation, so an animated value of 0 gives from and 1 gives to.
				float value = from + delta * ratio;
				applyItemScale(item, value);
			}
		}, new Runnable() {

			@Override
			public void run() {
				// The mode flips only when the animation ends, so the next tap aims at the other
				// scale.
				WallpaperPreviewGalleryItem.fullHeightMode = !fullWidth;
				// Neighbouring pages already in pageViews snap to the new scale without animation,
				// so a swipe shows the same zoom.
				if (pageViews.get(currentPosition + 1) != null) {
					WallpaperPreviewGalleryItem tempItem = (WallpaperPreviewGalleryItem) pageViews
							.get(currentPosition + 1).findViewById(R.id.wallpaper_preview_item);
					applyItemScale(tempItem, to);
				}
				if (pageViews.get(currentPosition - 1) != null) {
					WallpaperPreviewGalleryItem tempItem = (WallpaperPreviewGalleryItem) pageViews
							.get(currentPosition - 1).findViewById(R.id.wallpaper_preview_item);
					applyItemScale(tempItem, to);
				}
				zooming = false;
			}
		});
	}

	/**
	 * True while zoomToScale's animation runs; cleared in its end callback.
	 */
	boolean zooming;

	private synchronized void toggleZoom(final WallpaperPreviewGalleryItem item) {
		zoomToScale(item);
	}

	/**
	 * Zooms around the screen centre.
	 */
	private void applyItemScale(WallpaperPreviewGalleryItem item, float scale) {
		item.zoomTo(scale, StoreConfig.screenWidth / 2, StoreConfig.screenHeight / 2);
	}

	/**
	 * Opens a login prompt, or, for a logged-in user with a non-zero id, a ReplyDialog for the
	 * current wallpaper. Both prompt buttons report the click_comment_icon analytics event with
	 * login set to true or false.
	 */
	private void showCommentDialog() {
		final HashMap<String, String> map = new HashMap<String, String>();
		if (!UserApi.isLoggedIn() || PackageCache.userInfo == null || PackageCache.userInfo.id == 0) {
			final TextDialog dialog = new TextDialog(this, "提示：", "十秒快速登录，分享壁纸故事！");
			dialog.setConfirmButton("马上登录", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissWithAnimation();
					openLogin();

					map.put("login", "true");
					MobclickAgent.onEvent(WallpaperPreviewActivity.this, "click_comment_icon", map);

				}
			});
			dialog.hideCancelButton();
			dialog.setCancelButton("暂不登录", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismissWithAnimation();

					map.put("login", "false");
					MobclickAgent.onEvent(WallpaperPreviewActivity.this, "click_comment_icon", map);
				}
			});
			dialog.show();
			LauncherSettings.disableFirstCommentTheme(this);
		} else {
			// Page index and resource are captured now, so the reply refreshes the page that was
			// visible when the dialog opened even if the user swipes meanwhile.
			final int currentItem = viewPager.getCurrentItem();
			final WallpaperResource resource = (WallpaperResource) resourceList.get(currentItem);
			final ReplyDialog replyDialog = new ReplyDialog(WallpaperPreviewActivity.this,
					new ReplyDialog.ReplyListener() {

				@Override
				public void onReply(String comment) {
					Logger.log("on get commnent list --- > " + comment);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("comment", comment);

					map.put("user_name", LauncherSettings.getUserName(WallpaperPreviewActivity.this));
					try {
						map.put("user_id", "" + PackageCache.userInfo.id);
					} catch (Exception e) {

					}
					MobclickAgent.onEvent(WallpaperPreviewActivity.this, "wallpaper_comment", map);

					// Reloads page 1 as a refresh, replacing the list, and scrolls to the first
					// comment.
					loadComments(currentItem, resource, 1, true, true);
				}
			}, resource.id, pageSize, R.style.MyDialog, resource.user_id);
			replyDialog.setRatingVisible(false);
			replyDialog.show();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch by view id; the branches that read resourceList use the pager's current item,
		// except the downloads counter, which uses currentPosition from showPage.
		int v_id = v.getId();
		if (v_id == R.id.btn_jump_live) {
			final int resourceId = ((WallpaperResource) resourceList.get(viewPager.getCurrentItem())).id;
			Logger.log("collect res id --- > " + resourceId);
			// Collecting needs a user id; without one a dialog offers the login flow, which
			// reports back to loginCallback.
			if (PackageCache.userInfo == null || PackageCache.userInfo.id == 0) {
				new AlertDialog.Builder(WallpaperPreviewActivity.this, R.style.Setting_Style_Dialog)
						.setTitle(R.string.tip).setMessage("您需要登录之后才能收藏资源")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								UserApi.openUserActivity(WallpaperPreviewActivity.this, 1, loginCallback);
							}
						}).setNegativeButton("取消", null).create().show();
				return;
			}
			// The selected state is flipped before the request; the last argument to
			// collectResource is 1 when un-collecting and 0 when collecting.
			if (favoriteButton.isSelected()) {
				favoriteButton.setSelected(false);
				UserApi.collectResource(this, resourceId, 0, 1);
			} else {
				favoriteButton.setSelected(true);
				UserApi.collectResource(this, resourceId, 0, 0);
			}
		} else if (v_id == R.id.download_protrait) {
			// clickedId tells DownloadResultReceiver to crop when this download finishes.
			clickedId = v_id;
			Logger.log("on click protrait --- > " + region);
			// With no crop region yet, onProgress(0.5f) centres one horizontally and pans the
			// image to match.
			if (region == null) {
				onProgress(0.5f);
			}
			downloadWallpaper(true);
		} else if (v_id == R.id.download) {
			downloadWallpaper(false);
		} else if (v_id == R.id.download_lock_wallpaper) {
			if (!checkNetwork()) {
				return;
			}
			long time = System.currentTimeMillis();
			// Lock-screen flow: on first use need_lock is stored and LockService started, then a
			// start intent is sent to a service in another package.
			boolean need_lock = PrefsHelper.getBoolean2(WallpaperPreviewActivity.this, "need_lock", false);
			if (!need_lock) {
				PrefsHelper.put(WallpaperPreviewActivity.this, "need_lock", true);
				startService(new Intent(WallpaperPreviewActivity.this, LockService.class));
			}
			Intent lightIntent = new Intent("com.jalvaza.launcher.ACTION_START_LOCK");
			lightIntent.setPackage("com.jalvaza.launcher2");
			lightIntent.putExtra("change_lock_state", true);
			startService(lightIntent);

			final int currentItem = viewPager.getCurrentItem();
			final View previewView = pageViews.get(currentItem).findViewById(R.id.wallpaper_preview_item);

			// A page in fit-width mode is switched to fit-height before the capture.
			if (!WallpaperPreviewGalleryItem.fullHeightMode && previewView instanceof WallpaperPreviewGalleryItem) {
				final WallpaperPreviewGalleryItem item = (WallpaperPreviewGalleryItem) previewView;
				item.zoomTo((float) previewView.getHeight() / item.getImageHeight(), StoreConfig.screenWidth / 2,
						StoreConfig.screenHeight / 2);
				WallpaperPreviewGalleryItem.fullHeightMode = true;
			}


			// The drawing cache stays on for the capture and is turned off in afterSetRunnable
			// once saving has finished.
			previewView.setDrawingCacheEnabled(true);
			try {
				findViewById(R.id.pb_screen_lock_loading).setVisibility(View.VISIBLE);
			} catch (Exception e) {

			}

			final Bitmap drawingCache = previewView.getDrawingCache();
			// Runs on the UI thread after saving. With overlay permission it opens
			// ScreenLockActivity and returns. Otherwise it starts LockService and, depending on
			// the launcher configuration and the ScreenLockUtils device checks, opens permission
			// settings, requests the overlay permission on API 23 and later, or opens the lock
			// screen directly.
			final Runnable afterSetRunnable = new Runnable() {

				@Override
				public void run() {
					try {
						findViewById(R.id.pb_screen_lock_loading).setVisibility(View.GONE);
					} catch (Exception e) {

					}
					previewView.setDrawingCacheEnabled(false);
					final Context activity = WallpaperPreviewActivity.this;

					if (ScreenLockUtils.hasOverlayPermission(activity)) {
						try {
							boolean lockOpened = ScreenLockUtils.hasOverlayPermission(activity);

							Logger.log("on lock setting changed --- >" + lockOpened);
							if (lockOpened) {
								startActivity(new Intent(WallpaperPreviewActivity.this, ScreenLockActivity.class)
										.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
							} else {
								if (ScreenLockUtils.isMiuiV6To8()) {
									ScreenLockUtils.openOwnPermissionEditor(activity);
									Toast.makeText(activity, "请向上滑动，并开启“显示悬浮窗”权限", Toast.LENGTH_LONG).show();
								} else if (ScreenLockUtils.isMeizu()) {
									ScreenLockUtils.openAppSettings(activity);
								}
							}
						} catch (Exception e) {

						}

						return;
					}

					boolean lockOpened = ScreenLockUtils.isLauncherConfigured(WallpaperPreviewActivity.this);
					startService(new Intent(WallpaperPreviewActivity.this, LockService.class));
					Logger.log("on new intent --- > wp " + lockOpened + " " + ScreenLockUtils.isMiuiV6To8());

					if (!lockOpened) {
						if (ScreenLockUtils.isMiuiV6To8()) {
							ScreenLockUtils.openOwnPermissionEditor(WallpaperPreviewActivity.this);
							ToastUtil2.showToast(WallpaperPreviewActivity.this, "请向上滑动，并开启“显示悬浮窗”权限");
						}
						if (ScreenLockUtils.isMeizu()) {
							ToastUtil2.showToast(WallpaperPreviewActivity.this, "应用的悬浮窗权限未打开，锁屏功能无法使用！");
							if (!ScreenLockUtils.hasOverlayPermission(WallpaperPreviewActivity.this)) {
								ScreenLockUtils.openAppSettings(WallpaperPreviewActivity.this);
							}
						}
						if (ScreenLockUtils.isSamsung()) {
							startActivity(new Intent(WallpaperPreviewActivity.this, ScreenLockActivity.class)
									.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							requestScreenLockPermission();
						} else {
							openScreenLock();
						}
					} else {
						Logger.log("on new intent --- > wp1 " + lockOpened + " " + ScreenLockUtils.isMiuiV6To8());
						openScreenLock();
					}
				}
			};
			// Saving runs off the UI thread; the remaining UI steps are handed back through
			// runOnUiThread.
			new Thread() {
				@Override
				public void run() {
					super.run();
					if (ScreenLockUtils.saveScreenshot(WallpaperPreviewActivity.this, drawingCache)) {
						ToastUtil2.showShortToast(WallpaperPreviewActivity.this, "设置锁屏成功");
					} else {
						ToastUtil2.showShortToast(WallpaperPreviewActivity.this, "设置锁屏失败");

					}
					runOnUiThread(afterSetRunnable);
				}
			}.start();

		} else if (v_id == R.id.iv_back) {
			finish();
		} else if (v_id == R.id.downs_layout) {
			((WallpaperResource) resourceList.get(currentPosition)).downs += 1;
			// The local count is raised and shown at once; the report runs on its own thread.
			downsText.setText(" " + ((WallpaperResource) resourceList.get(currentPosition)).downs);
			recordDownload(this, ((WallpaperResource) resourceList.get(currentPosition)).id);
		} else if (v_id == R.id.comment_wallpaper) {
			showCommentDialog();

		} else if (v_id == R.id.download_arrow) {
			// Download-only path: the same checks as downloadWallpaper, but pendingSetWallpaper is
			// cleared, so success re-enables the buttons without applying the wallpaper.
			if (!checkNetwork()) {
				return;
			}
			int currentItem = viewPager.getCurrentItem();
			String id = ((WallpaperResource) resourceList.get(currentItem)).id + "";
			// wallpaperNames holds ids already downloaded; themeNames holds ids whose download is
			// under way, so a repeat tap returns early.
			if (PackageCache.wallpaperNames.contains(id)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(WallpaperPreviewActivity.this, getString(R.string.file_has_exist), Toast.LENGTH_LONG)
								.show();
					}
				});
				return;
			}

			if (PackageCache.themeNames.contains(id)) {
				return;
			}

			pendingSetWallpaper = false;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					downloadButton.setEnabled(false);
					downloadButton.setText(R.string.loading_now);
					downloadArrowView.setEnabled(false);
				}
			});

			// The id is marked in progress before the task starts, so another tap on any download
			// button returns early.
			PackageCache.themeNames.add(id);
			WallpaperDownloader downloader = new WallpaperDownloader(
					((WallpaperResource) resourceList.get(currentItem)).id, id,
					StoreConfig.screenHeight + "*" + StoreConfig.screenHeight,
					((WallpaperResource) resourceList.get(currentItem)).down_url, this);

			TaskExecutor.getInstance().execute(downloader);
		} else if (v_id == R.id.diy_wallpaper) {
			if (!checkNetwork()) {
				return;
			}
			final int currentItem = viewPager.getCurrentItem();
			final int id = ((WallpaperResource) resourceList.get(currentItem)).id;

			// Blocks a second DIY load for the same id while one is running.
			if (diyTasks.containsKey(id)) {
				StoreUtils.showToastOnUiThread(this, "壁纸加载中，请稍候进行DIY");
				return;
			}

			// Created on the UI thread, so handleMessage runs there; on message code 10086 it
			// frees the id and opens the preview file through setWallpaperFromFile.
			Handler diyHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					int what = msg.what;
					if (what == 10086) {
						int wallpaperId = msg.arg1;
						diyTasks.remove(wallpaperId);

						setWallpaperFromFile(wallpaperId + "_preview");
					}
				}
			};

			ImageLoadTask task = new ImageLoadTask(this, id, id, "_preview", 2,
					((WallpaperResource) resourceList.get(currentItem)).down_url, false, diyHandler);
			TaskExecutor.getInstance().execute(task);

			diyTasks.put(id, task);
		}
	}

	/**
	 * DIY preview loads under way, keyed by wallpaper id; an entry leaves when its handler fires,
	 * and the map is cleared in onDestroy.
	 */
	private HashMap<Integer, Runnable> diyTasks = new HashMap<Integer, Runnable>();

	/**
	 * Sets the current page's wallpaper at once when its file is already downloaded. Otherwise,
	 * unless a download is already running, it marks the id in progress, sets pendingSetWallpaper
	 * and starts a WallpaperDownloader that reports back through DownloadResultReceiver.
	 */
	private void downloadWallpaper(boolean portrait) {
		if (!checkNetwork()) {
			return;
		}
		int currentItem = viewPager.getCurrentItem();
		String id = ((WallpaperResource) resourceList.get(currentItem)).id + "";
		Logger.log("");
		if (PackageCache.wallpaperNames.contains(id)) {
			setWallpaperBitmap(id, portrait);

			return;
		}

		if (PackageCache.themeNames.contains(id)) {
			return;
		}

		pendingSetWallpaper = true;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				downloadButton.setEnabled(false);
				downloadButton.setText(R.string.loading_now);
				downloadPortraitButton.setText(R.string.loading_now);
			}
		});

		PackageCache.themeNames.add(id);
		WallpaperDownloader downloader = new WallpaperDownloader(((WallpaperResource) resourceList.get(currentItem)).id,
				id, StoreConfig.screenHeight + "*" + StoreConfig.screenHeight,
				((WallpaperResource) resourceList.get(currentItem)).down_url, this);
		TaskExecutor.getInstance().execute(downloader);
	}

	/**
	 * Returns false after a retry toast when HttpCommunicator reports no connection.
	 */
	private boolean checkNetwork() {
		if (!HttpCommunicator.isNetworkConnected(this)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WallpaperPreviewActivity.this, getString(R.string.err_retry), Toast.LENGTH_LONG).show();
				}
			});
			return false;
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fires reportLove on a new thread and does not wait for it.
	 */
	private void recordDownload(final Context context, final int wallpaperId) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				StoreApiUrls.reportLove(context, wallpaperId);
			}
		}).start();
	}

	/**
	 * Uses the vertical flag as the portrait choice, so vertical launches take the crop path
	 * whenever a region exists.
	 */
	private void setWallpaper(final String id) {
		setWallpaperBitmap(id, vertical);
	}

	/**
	 * Decodes brWallpaperDir + id + ".jpg" on a new thread. When cropping applies and region is
	 * set, the region is converted from on-screen image pixels to file pixels by dividing by scale
	 * = screenHeight / file height. With a 1920-pixel screen and a 3840-pixel file, scale is 0.5,
	 * so a 540..1620 by 0..1920 region becomes 1080..3240 by 0..3840. Otherwise the whole file is
	 * decoded.
	 */
	private void setWallpaperBitmap(final String id, final boolean portrait) {
		Logger.log("test bitmap -- >" + id + " " + ScreenLockUtils.state + " "
				+ ScreenLockUtils.deviceInfo);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String path = StoreConfig.brWallpaperDir + id + ".jpg";
				Bitmap bitmap;
				if ((StoreUtils.isMeizuDevice() || portrait) && region != null) {
					try {
						BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(path, false);
						float scale = (float) StoreConfig.screenHeight / decoder.getHeight();
						// After one conversion the region's height matches the file height, so
						// this check keeps a later call from rescaling it again.
						if (region.height() != decoder.getHeight()) {
							region.left /= scale;
							region.right /= scale;
							region.top /= scale;
							region.bottom /= scale;
						}
						bitmap = decoder.decodeRegion(region, new BitmapFactory.Options());
						Logger.log("test bitmap -- >" + region.height() + " " + bitmap.getWidth() + "x"
								+ bitmap.getHeight());
						StoreUtils.setWallpaper(WallpaperPreviewActivity.this, bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					bitmap = decodeBitmap(path, 1);
					if (bitmap != null && !bitmap.isRecycled()) {
						StoreUtils.setWallpaper(WallpaperPreviewActivity.this, bitmap);
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WallpaperDownloader.showStyledToast(WallpaperPreviewActivity.this,
								getString(R.string.set_wallpaper_success), Gravity.CENTER, 0);
					}
				});

			}
		}).start();
	}

	/**
	 * Hands a uri from FileProviderUtils for wallpaperCacheDir + id + ".jpg" to the DIY editor;
	 * the DIY handler passes an id already ending in "_preview".
	 */
	private void setWallpaperFromFile(final String id) {
		final String path = StoreConfig.wallpaperCacheDir + id + ".jpg";
		StoreUtils.openDiyWallpaperWithUri(this, FileProviderUtils.getUriForFile(this, new File(path)));
	}

	/**
	 * Each OutOfMemoryError retries with inSampleSize one higher, so a failed decode at 1 is
	 * retried at 2, then 3, and so on; BitmapFactory yields null for a missing or undecodable
	 * file.
	 */
	private Bitmap decodeBitmap(String path, int scale) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError outMemoryErr) {
			return decodeBitmap(path, scale + 1);
		}
	}

	/**
	 * Id of the last download button that needs cropping; reset after the crop is applied.
	 */
	int clickedId;

	/**
	 * Builds one page per resourceList entry: a comment list whose header shows the zoomable
	 * wallpaper. Pages are tracked in pageViews by position and tagged with their resource id, so
	 * the image handler can find them.
	 */
	class WallpaperPagerAdapter extends PagerAdapter {

		/**
		 * Used for the disc-cached thumbnail: every failure case shows the placeholder, and
		 * RGB_565 stores two bytes per pixel instead of the four of ARGB_8888.
		 */
		DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.wallpaper_pre).showImageForEmptyUri(R.drawable.wallpaper_pre)
				.showImageOnFail(R.drawable.wallpaper_pre).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		/**
		 * Created with the adapter on the UI thread, so preview results are delivered there.
		 */
		private Handler imageHandler = new PreviewImageHandler();

		class PreviewImageHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				// Message 10086 carries the resource id in arg1 and the bitmap in obj. The bitmap
				// is cached and its task forgotten even if its page is gone; the page itself
				// changes only when a view with that tag is still in the pager.
				if (msg.what == 10086) {
					int tag = msg.arg1;
					Bitmap bitmap = (Bitmap) msg.obj;

					cacheBitmap(tag, bitmap);
					removeTask(tag);

					View view = viewPager.findViewWithTag(tag);
					if (view != null && bitmap != null) {
						WallpaperPreviewGalleryItem galleryItem = (WallpaperPreviewGalleryItem) view
								.findViewById(R.id.wallpaper_preview_item);
						galleryItem.setImageBitmap(bitmap);
						view.findViewById(R.id.loading).setVisibility(View.GONE);
					}
				}
			}
		}

		/**
		 * Order matters: the page is registered in pageViews before loadComments, which looks it
		 * up there. Then it joins the pager, the header is sized, and a cached bitmap or a
		 * thumbnail is shown while the full preview downloads.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			LayoutInflater inflater = getLayoutInflater();
			final WallpaperResource resource = (WallpaperResource) resourceList.get(position);
			final View layout = inflater.inflate(R.layout.wallpaperpreview_item, null);

			View headerView = inflater.inflate(R.layout.include_wallpaper_item, null);

			// Each page gets its own CommentAdapter; the header is added before setAdapter, so the
			// list wraps the adapter in a HeaderViewListAdapter, which loadComments relies on.
			if (layout instanceof ScrollUpdateListView) {
				ScrollUpdateListView lv = (ScrollUpdateListView) layout;
				final ArrayList<Comment> list = new ArrayList<Comment>();
				final CommentAdapter adapter = new CommentAdapter(WallpaperPreviewActivity.this, list, 0,
						openUserListener, replyClickListener);
				lv.addHeaderView(headerView);
				lv.setAdapter(adapter);
				final ScrollUpdateListView lv_ = lv;
				lv.setNeedAddData(new OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// The selected index holds the total from the last fetch; once the adapter
						// count reaches it, no more pages are requested and the toast appears at
						// most once per 50 seconds.
						if (adapter.getSelectedIndex() > 0 && adapter.getCount() >= adapter.getSelectedIndex()) {
							if (System.currentTimeMillis() - lastToastTime > 50 * 1000) {
								ToastUtil2.showShortToast(WallpaperPreviewActivity.this, "没有更多评论啦！");
								lastToastTime = System.currentTimeMillis();
							}
							return;
						}

						int selectedId = adapter.getSelectedId();
						loadComments(position, resource, selectedId, false, false);
					}

					@Override
					public void onScrollChanged() {
						// Any scroll that brings a row past the header into view hides the bars.
						int lastPosition = lv_.getLastVisiblePosition();
						Logger.log("last position --- > " + lastPosition);
						if (lastPosition > 0) {
							hideBars();
						}
					}

					@Override
					public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					}
				});
			}

			pageViews.put(position, layout);

			// Page 1 is loaded as a refresh without scrolling.
			loadComments(position, resource, 1, false, true);

			((ViewPager) container).addView(layout, 0);
			Logger.log("wallpaper address --- > " + resource.down_url + " " + resource.ico_url);

			WallpaperPreviewGalleryItem galleryItem = (WallpaperPreviewGalleryItem) headerView.findViewById(R.id.wallpaper_preview_item);
			ViewGroup.LayoutParams lp = galleryItem.getLayoutParams();
			// The image view is made screen-tall and the loading overlay StoreConfig.screenHeight
			// tall, so the header covers the screen above the comments.
			if (lp != null) {
				lp.height = FileProviderUtils.getScreenHeight(WallpaperPreviewActivity.this);
				galleryItem.requestLayout();
				Logger.log("wallpaper image height  --- > " + lp.height + " " + galleryItem.getImageHeight());
			}
			LinearLayout loadingLayout = (LinearLayout) headerView.findViewById(R.id.loading);
			ViewGroup.LayoutParams loadingLP = loadingLayout.getLayoutParams();
			if (loadingLP != null) {
				loadingLP.height = StoreConfig.screenHeight;
				loadingLayout.requestLayout();
			}
			// A cache hit moves the id to the front of the order list and skips the download.
			Bitmap bitmap = getCachedBitmap(resource.id);
			if (bitmap != null) {
				galleryItem.setImageBitmap(bitmap);
				layout.findViewById(R.id.loading).setVisibility(View.GONE);
			} else {
				// Without a cached bitmap, the disc-cached thumbnail is shown if present, else the
				// bundled placeholder; an OutOfMemoryError while decoding the placeholder leaves
				// the view as it is. The full preview download then starts.
				if (ImageLoader.getInstance().getDiscCache().get(resource.ico_url) != null) {
					ImageLoader.getInstance().displayImage(resource.ico_url, galleryItem,
							displayOptions);
				} else {
					try {
						galleryItem.setImageBitmap(BitmapFactory.decodeResource(getResources(),
								R.drawable.wallpaper_pre));
					} catch (OutOfMemoryError outMemoryErr) {
					}
				}
				downloadPreview(WallpaperPreviewActivity.this, resource.down_url, resource.id, resource.id,
						"_preview", imageHandler);
			}

			// a single tap toggles the bars, a double tap within 700 ms toggles the zoom
			galleryItem.setOnClickListener(new View.OnClickListener() {

				private double lastClickTime;

				@Override
				public void onClick(View v) {
					// A stamp older than 700 ms is cleared first, so a slow second tap counts as a
					// new first tap.
					if (lastClickTime != 0 && System.currentTimeMillis() - lastClickTime > 700) {
						lastClickTime = 0;
					}
					if (lastClickTime == 0) {
						lastClickTime = System.currentTimeMillis();
						if (!barsVisible) {
							showBars();
						} else {
							hideBars();
						}
					} else {
						// The first tap of a double tap has already toggled the bars; the second
						// only zooms, and never in vertical mode.
						if (System.currentTimeMillis() - lastClickTime < 700 && !vertical) {
							toggleZoom((WallpaperPreviewGalleryItem) v);
						}
						lastClickTime = 0;
					}
				}
			});
			// The tag is set after the download starts, but the handler's message is processed
			// later on the UI thread, so findViewWithTag can match it.
			layout.setTag(resource.id);
			return layout;
		}

		/**
		 * Removes the view recorded for that position rather than the passed object; both are the
		 * same view, since instantiateItem returns the layout.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
			pageViews.remove(position);
		}

		@Override
		public int getCount() {
			// A zero count is re-read from the list on each call; a non-zero one changes only
			// through notifyDataSetChanged.
			if (count == 0 && resourceList != null) {
				count = resourceList.size();
			}
			return count;
		}

		private int count = 0;

		@Override
		public void notifyDataSetChanged() {
			if (resourceList != null) {
				count = resourceList.size();
			}
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * The key is boxed so remove takes the object overload and drops that id, not the element
		 * at index tag; the id then moves to the front as most recently used.
		 */
		private Bitmap getCachedBitmap(int tag) {
			Integer key = new Integer(tag);
			Bitmap bitmap = bitmapCache.get(key);
			if (bitmap != null) {
				bitmapCacheOrder.remove(key);
				bitmapCacheOrder.add(0, key);
			}
			return bitmap;
		}

		private void cacheBitmap(int tag, Bitmap bitmap) {
			int size = bitmapCacheOrder.size();
			int limit = 3;
			// Removal here is by index. With more than three ids, those past the third are dropped
			// from the end: for size 5, i = 1 removes index 4 and i = 0 removes index 3. The new
			// id then goes to the front, so the order list holds at most four ids after each call.
			if (size > limit) {
				for (int i = size - limit - 1; i >= 0; i--) {
					Integer removedId = bitmapCacheOrder.remove(limit + i);
					Bitmap removedBitmap = bitmapCache.remove(removedId);
				}
			}
			Integer bitmapId = new Integer(tag);
			bitmapCacheOrder.add(0, bitmapId);
			bitmapCache.put(bitmapId, bitmap);

			System.out.println("mPicCache :" + bitmapCache.size() + "   mPicCacheId :" + bitmapCacheOrder.size());
		}

		/**
		 * Adds the new task at the front, then cancels and drops tasks from the end until three
		 * remain; with four tasks, only index 3 is cancelled.
		 */
		private void cacheTask(int resourceId, ImageLoadTask task) {
			downloadTasks.add(0, task);
			int size = downloadTasks.size();
			int limit = 3;
			for (int i = size; i > limit; i--) {
				downloadTasks.get(i - 1).cancel();
				downloadTasks.remove(i - 1);
			}
		}

		/**
		 * Only the first task with that id is removed.
		 */
		private void removeTask(int resId) {
			for (int i = 0; i < downloadTasks.size(); i++) {
				if (downloadTasks.get(i).getResourceId() == resId) {
					downloadTasks.remove(i);
					break;
				}
			}
		}

		/**
		 * Starts the task on the shared executor and records it, so a fourth newer download
		 * cancels it.
		 */
		public void downloadPreview(final Context context, final String url, final int resourceId, int tag,
				String suffix, final Handler handler) {
			ImageLoadTask task = new ImageLoadTask(context, resourceId, tag, suffix, 2, url, false, handler);

			TaskExecutor.getInstance().execute(task);
			cacheTask(tag, task);
		}
	}

	/**
	 * Ignores positions beyond the list or holding null. Sets currentPosition, which the receiver,
	 * zoom and downloads counter read. Downloaded ids get an enabled set-wallpaper button, ids in
	 * progress a disabled loading one, and all others an enabled button.
	 */
	public void showPage(int position) {
		if (position >= resourceList.size() || resourceList.get(position) == null)
			return;
		currentPosition = position;

		titleView.setText(((WallpaperResource) resourceList.get(position)).name);
		Logger.log("top_download --- > " + ((WallpaperResource) resourceList.get(position)).downs);
		downsText.setText(" " + ((WallpaperResource) resourceList.get(position)).downs);
		String id = ((WallpaperResource) resourceList.get(position)).id + "";
		if (PackageCache.wallpaperNames.contains(id)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					downloadButton.setText(R.string.set_wallpaper);
					downloadButton.setEnabled(true);
					downloadPortraitButton.setEnabled(true);
					downloadArrowView.setEnabled(true);
				}
			});
		} else if (PackageCache.themeNames.contains(id)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					downloadButton.setEnabled(false);
					downloadPortraitButton.setEnabled(false);
					downloadButton.setText(R.string.loading_now);
					downloadArrowView.setEnabled(false);
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					downloadButton.setEnabled(true);
					downloadButton.setText(R.string.set_wallpaper);
					downloadArrowView.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Acts only when the fileName extra equals the current page's id, so a download that finishes
	 * after a swipe leaves the new page's buttons alone.
	 */
	private class DownloadResultReceiver extends BroadcastReceiver {
		public static final String ACTION_DOWNLOAD_WALLPAPER_SUCCESS = "com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER";
		public static final String ACTION_DOWNLOAD_WALLPAPER_FAILED = "com.jalvaza.launcher.action.DOWNLOAD_FAILED_WALLPAPER";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String id = intent.getStringExtra("fileName");

			final String fileName = id;
			String fId = ((WallpaperResource) resourceList.get(currentPosition)).id + "";
			if (ACTION_DOWNLOAD_WALLPAPER_FAILED.equals(action)) {
				if (fileName.equals(fId)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							downloadButton.setText(R.string.set_wallpaper);
							downloadPortraitButton.setText(R.string.theme_seeting_wallpaper_portrait);
							downloadButton.setEnabled(true);
							downloadArrowView.setEnabled(true);
						}
					});
				}
			} else if (ACTION_DOWNLOAD_WALLPAPER_SUCCESS.equals(action)) {
				if (fileName.equals(fId)) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Success counter: at usedTimes 1, the market dialog or a first
							// comment prompt shows. Otherwise a pending first comment prompt comes
							// first. Below 5 the count rises by one. At 5 the share dialog shows
							// and the count becomes 6. Above 5 nothing changes. For example,
							// usedTimes 3 with the prompt already used becomes 4.
							int usedTimes = LauncherSettings.getWallpaperUsedTimes(WallpaperPreviewActivity.this);
							if (usedTimes == 1) {
								boolean show = LauncherSettings.isMarketCommentDialogShow(WallpaperPreviewActivity.this);
								if (show) {
									new MarketCommentDialog(WallpaperPreviewActivity.this).show();
								} else {
									boolean firstComment = LauncherSettings
											.isFirstCommentForWallpaperTip(WallpaperPreviewActivity.this);
									if (firstComment) {

										LauncherSettings.setFirstCommentForWallpaperTip(WallpaperPreviewActivity.this,
												false);
										onCommentClick();
									}
								}
							} else if (LauncherSettings.isFirstCommentForWallpaperTip(WallpaperPreviewActivity.this)) {
								LauncherSettings.setFirstCommentForWallpaperTip(WallpaperPreviewActivity.this, false);
								onCommentClick();
							} else if (usedTimes < 5) {
								LauncherSettings.setWallpaperUsedTimes(WallpaperPreviewActivity.this, usedTimes + 1);
							} else if (usedTimes == 5) {
								showShareDialog();
								LauncherSettings.setWallpaperUsedTimes(WallpaperPreviewActivity.this, usedTimes + 1);
							}

							downloadButton.setText(R.string.set_wallpaper);
							downloadPortraitButton.setText(R.string.theme_seeting_wallpaper_portrait);
							downloadButton.setEnabled(true);
							downloadArrowView.setEnabled(true);

							// A pending set is applied once; a download started by the portrait
							// button left clickedId set, so the crop path is taken and clickedId
							// cleared.
							if (pendingSetWallpaper) {
								pendingSetWallpaper = false;
								if (clickedId == R.id.download_protrait) {
									setWallpaperBitmap(fileName, true);
									clickedId = 0;
								} else {
									setWallpaper(fileName);
								}
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Offers to share the current page's downloaded file with a text message; if shareContent
	 * returns false, it shares the decoded bitmap instead. Nothing is shared when the file is
	 * absent, and any exception is swallowed.
	 */
	private void showShareDialog() {
		WallpaperResource resource = (WallpaperResource) resourceList.get(currentPosition);
		int id = resource.id;
		final String path = StoreConfig.brWallpaperDir + id + ".jpg";
		new AlertDialog.Builder(this, R.style.Setting_Style_Dialog).setTitle("提示:").setMessage("这么好用的软件不分享一波吗？")
				.setPositiveButton("好的", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						try {
							if (new File(path).exists()) {
								String message = "超多精美高清壁纸,安装包只有7M,简小轻快; 等你一起来玩!\n";
								if (StoreConfig.isXbzChannel()) {
									message = "超多精美高清壁纸,自由定制锁屏; 还有上万新潮主题包,安装包只有7M,简小轻快; 等你一起来玩!\n";
								}
								if (!StoreUtils
										.shareContent(WallpaperPreviewActivity.this,
												"选择分享方式", "秀壁纸",
												message + "http://a.app.qq.com/o/simple.jsp"
														+ "?pkgname=com.jalvaza.picturestore", path)) {
									StoreUtils.shareBitmap(WallpaperPreviewActivity.this,
											"选择分享方式",
											"秀壁纸",
											message + "http://a.app.qq.com/o/simple.jsp"
													+ "?pkgname=com.jalvaza.picturestore", BitmapFactory
													.decodeFile(path));
								}
							}
						} catch (Exception e) {

						}
					}
				}).setNegativeButton("以后再说", null).create().show();
	}

	/**
	 * Logged-out users go straight to showCommentDialog, which shows its login prompt; logged-in
	 * users are asked first.
	 */
	private void onCommentClick() {
		if (!UserApi.isLoggedIn() || PackageCache.userInfo == null || PackageCache.userInfo.id == 0) {
			showCommentDialog();
		} else {
			new AlertDialog.Builder(this, R.style.Setting_Style_Dialog).setTitle("提示:").setMessage("为自己喜欢的壁纸说点什么吧！")
					.setPositiveButton("好的", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							showCommentDialog();
						}
					}).setNegativeButton("以后再说", null).create().show();
		}
	}

	private void openLogin() {
		((PictureApplication) PictureApplication.getInstance()).loadUserInfo();
	}

	/**
	 * Used for replies to another comment; refreshes the visible page's comments from page 1 and
	 * scrolls up.
	 */
	ReplyDialog.ReplyListener commentSubmitListener = new ReplyDialog.ReplyListener() {

		@Override
		public void onReply(String comment) {
			int currentItem = viewPager.getCurrentItem();
			final WallpaperResource resource = (WallpaperResource) resourceList.get(currentItem);
			loadComments(currentItem, resource, 1, true, true);
		}
	};

	/**
	 * Expects the tapped view's tag to be an Integer user id.
	 */
	View.OnClickListener openUserListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int user_id = (Integer) v.getTag();
			ShowWallpaperFragmentActivty.openUserInfo(WallpaperPreviewActivity.this, user_id);
		}
	};

	/**
	 * Checks before replying: missing user info opens login, a comment with diy_usid 0 or the
	 * user's own id gets a toast, and any other comment opens a ReplyDialog addressed to its
	 * author.
	 */
	View.OnClickListener replyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Comment comment = (Comment) v.getTag(R.id.TAG_ID);
			WallpaperResource resource = (WallpaperResource) resourceList.get(viewPager.getCurrentItem());
			if (PackageCache.userInfo == null) {
				Toast.makeText(WallpaperPreviewActivity.this, R.string.please_login, Toast.LENGTH_SHORT).show();
				openLogin();
			} else if (comment.diy_usid == 0) {
				Toast.makeText(WallpaperPreviewActivity.this, R.string.tourists_cannot_be_undone, Toast.LENGTH_LONG)
						.show();
			} else if (comment.diy_usid == PackageCache.userInfo.id) {
				Toast.makeText(WallpaperPreviewActivity.this, R.string.Oneself_cannot_be_undone, Toast.LENGTH_LONG)
						.show();
			} else {
				ReplyDialog replyDialog = new ReplyDialog(WallpaperPreviewActivity.this, commentSubmitListener,
						resource.id, pageSize, R.style.MyDialog, "回复：" + comment.userName, comment.diy_usid);
				replyDialog.setRatingVisible(false);
				replyDialog.show();
			}
		}
	};

	/**
	 * Stores the returned user info in PackageCache and keeps phone number and name in
	 * LauncherSettings. It copies the share url, gg mode and module when present, and publishes
	 * state two or zero depending on whether the id is non-zero; an error publishes state one.
	 */
	UserApi.UserCallback loginCallback = new UserApi.UserCallback() {

		@Override
		public void onSuccess(Object resourceInfo) {
			UserInfoResourceList list = (UserInfoResourceList) resourceInfo;
			PackageCache.userInfo = list.userInfoResource;

			Logger.log("login --- > " + PackageCache.userInfo.phone_number + " " + PackageCache.userInfo.name + " "
					+ PackageCache.userInfo.id + " " + LauncherSettings.getUserPhonenumber(WallpaperPreviewActivity.this));
			int newCommentCount = PackageCache.userInfo.new_comment_count;

			// 保留一份信息在本地
			LauncherSettings.setUserPhonenumber(WallpaperPreviewActivity.this, PackageCache.userInfo.phone_number);
			LauncherSettings.setUserName(WallpaperPreviewActivity.this, PackageCache.userInfo.name);

			if (list.showwallpaperShareUrl != null) {
				PackageCache.shareUrl = list.showwallpaperShareUrl;
			}

			if (PackageCache.userInfo != null) {
				if (PackageCache.userInfo.id != 0)
					UserApi.publishStateTwo();
				else
					UserApi.publishStateZero();

				UserPrefs.loadAll(WallpaperPreviewActivity.this);
			}

			if (list.msg != null) {
				try {
					if (((UserInfoResourceList) resourceInfo).msg.icon_title.trim().length() > 0) {
						new Intent("com.jalvaza.picturestore.ACTION_SHOW_MSG").putExtra(
								"push_msg_info", ((UserInfoResourceList) resourceInfo).msg);
					}
				} catch (Exception e) {
				}
			}

			if (list.ggmode != null)
				LauncherSettings.setGgMode(WallpaperPreviewActivity.this, list.ggmode);

			if (list.module != null) {
				Module winModule = list.module;
				// A module with a blank url ends the callback before PackageCache.module is set.
				if (winModule.url.trim().length() == 0) {
					return;
				}
				PackageCache.module = winModule;

				if (WebStoreFragment.instance != null)
					WebStoreFragment.instance.reportShow();
			}
		}

		@Override
		public void onError(VolleyError error) {
			UserApi.publishStateOne();
		}
	};

	final void onPageReady(int position) {
	}

	/**
	 * Pans the current page to a horizontal fraction and records the matching screen-sized crop.
	 * With scaled image width w, the offset is a = -percent * (w - screenWidth), and the crop
	 * spans -a to -a + screenWidth; w = 2160, width 1080 and percent 0.5 give a = -540 and a crop
	 * of 540..1620. panBy moves by a minus the current matrix translation, so the image ends at
	 * translation a.
	 */
	@Override
	public void onProgress(float percent) {
		region = new Rect(0, 0, StoreConfig.screenWidth, StoreConfig.screenHeight);
		WallpaperPreviewGalleryItem item = (WallpaperPreviewGalleryItem) pageViews.get(viewPager.getCurrentItem())
				.findViewById(R.id.wallpaper_preview_item);
		float[] values = new float[9];
		item.getImageMatrix().getValues(values);
		Rect rect = new Rect();
		boolean ready = item.getGlobalVisibleRect(rect);
		float translationX = values[Matrix.MTRANS_X];

		float scale0 = item.getScale();
		float itemWidth0 = item.getImageWidth();
		float itemHeight = item.getImageHeight();
		float itemWidth1 = scale0 * itemWidth0;
		float itemHeight1 = scale0 * itemHeight;
		float mScrollX = translationX;

		float a = -percent * (-StoreConfig.screenWidth + itemWidth1);
		region.left = (int) (-a);
		region.right = (int) (-a + StoreConfig.screenWidth);
		item.panBy(a - mScrollX, 0);
	}

	@Override
	public void onNetworkChanged(int state) {
		if (state == 0) {
			if (ShowWallpaperFragmentActivty.getInstance() != null) {
				ShowWallpaperFragmentActivty.getInstance().selectTab(3);
			}
		}
	}

	/**
	 * Fetches one comment page for the page at position on a new thread and applies it on the UI
	 * thread; it does nothing when the page is not in pageViews. isRefresh clears the list and
	 * resets the selected id to 1, otherwise the page number is stored; toTop scrolls to the first
	 * comment and hides the bars. Null JSON or a parse failure leaves the list untouched.
	 */
	private void loadComments(final int position, final WallpaperResource resource, final int page,
			final boolean toTop, final boolean isRefresh) {
		View view = pageViews.get(position);
		if (view == null) {
			return;
		}
		final ScrollUpdateListView lv = (ScrollUpdateListView) view;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();

				String json = StoreApiUrls.fetchComments(WallpaperPreviewActivity.this, resource.id, pageSize, page,
						10);
				if (json != null) {
					Gson gson = new Gson();
					try {
						CommentList cl = gson.fromJson(json, CommentList.class);
						final int total = cl.getTotal();
						Logger.log("on get commnent list --- > " + json + " " + cl.is_collect);
						final List<Comment> data = cl.getList();
						// Collect state is stored before the UI update is posted.
						collectStateMap.put(resource.getId(), cl.is_collect);

						handler.post(new Runnable() {
							@Override
							public void run() {
								ListAdapter adapter = lv.getAdapter();
								Logger.log("adapter --- > " + adapter);
								if (adapter instanceof HeaderViewListAdapter) {
									HeaderViewListAdapter wrapper = (HeaderViewListAdapter) adapter;
									CommentAdapter ca = (CommentAdapter) wrapper.getWrappedAdapter();
									if (isRefresh) {
										ca.clear();
										ca.setSelectedId(1);
									} else {
										ca.setSelectedId(page);
									}

									// Position 0 of the wrapper is the header, so this returns the
									// header view itself, whose count and search labels are
									// updated.
									View itemBottom = wrapper.getView(0, null, lv);

									TextView tvCount = (TextView) itemBottom.findViewById(R.id.tv_comment_count);
									TextView tvSerch = (TextView) itemBottom.findViewById(R.id.tv_serch_res);
									TextPaint textPaint = tvSerch.getPaint();
									textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
									tvSerch.setText("搜索" + resource.getName());

									tvSerch.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											Intent intent = StoreUtils.buildViewIntent(
													WallpaperPreviewActivity.this,
													"http://3gdh.cn/dh?name=bdsearch&text=" + resource.getName());
											startActivity(intent);

											MobclickAgent.onEvent(WallpaperPreviewActivity.this, "sm_search");
										}
									});
									if (total > 0) {
										tvSerch.setVisibility(View.VISIBLE);
										tvCount.setText(total + "条评论");
										tvCount.setVisibility(View.VISIBLE);
									} else {
										tvSerch.setVisibility(View.GONE);
										tvCount.setVisibility(View.GONE);
									}
									// The total is kept for the end-of-list check in onLoadMore.
									ca.setSelectedIndex(total);
									ca.addComments(data);

									// An empty result adds the no-comments footer once; a later
									// non-empty result removes it by taking the wrapper's last
									// item, which is the footer.
									if (total == 0 && lv.getFooterViewsCount() == 0) {

										View footerView = getLayoutInflater().inflate(
												R.layout.comment_no_info_item, null);
										TextView noInfoSerch = (TextView) footerView
												.findViewById(R.id.tv_search_no_info);
										noInfoSerch.setVisibility(View.VISIBLE);
										noInfoSerch.setText("搜索" + resource.getName());
										TextPaint noInfoSerchPaint = noInfoSerch.getPaint();
										Paint p_ = new Paint();
										noInfoSerchPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
										noInfoSerch.getPaint().setAntiAlias(true);

										noInfoSerch.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = StoreUtils.buildViewIntent(
														WallpaperPreviewActivity.this,
														"http://3gdh.cn/dh?name=bdsearch&text=" + resource.getName());
												startActivity(intent);
											}
										});
										TextView noInfo = (TextView) footerView.findViewById(R.id.no_info);
										TextPaint paint = noInfo.getPaint();
										Paint p = new Paint();
										paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
										noInfo.getPaint().setAntiAlias(true);

										noInfo.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												showCommentDialog();
											}
										});
										lv.addFooterView(footerView);
									} else if (total > 0) {
										try {
											if (lv.getFooterViewsCount() > 0) {
												View lastView = adapter.getView(adapter.getCount() - 1, null, lv);
												if (lastView != null) {
													lv.removeFooterView(lastView);
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
								if (toTop) {
									// Position 1 is the first row after the header.
									lv.smoothScrollToPosition(1);

									hideBars();
								}

							}
						});

						for (Comment c : data) {
							Logger.log("on get commnent list --- > " + c.getMessage() + " " + c.getUserName() + " "
									+ c.getCreateTime() + " " + resource.id + " " + resource.name + " "
									+ resource.type);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void openScreenLock() {
		startActivity(new Intent(WallpaperPreviewActivity.this, ScreenLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * Asks for the overlay permission with request code 2 and opens the lock screen once it is
	 * granted.
	 */
	private void requestScreenLockPermission() {
		PermissionUtils.requestPermissions(this, permissions, 2, new PermissionUtils.GrantedCallback() {

			@Override
			public void onGranted() {
				openScreenLock();
			}
		});
	}

	/**
	 * The lock screen opens whether the permission is granted, denied or denied forever; both
	 * denial cases also show a warning toast.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionUtils.handlePermissionResult(this, permissions, new PermissionUtils.ResultCallback() {

			@Override
			public void onGranted() {
				openScreenLock();
			}

			@Override
			public void onDenied(String... permissions) {
				openScreenLock();
				ToastUtil2.showToast(WallpaperPreviewActivity.this, "无法获取悬浮窗权限，锁屏无法正常使用");
			}

			@Override
			public void onDeniedForever(String... permissions) {
				openScreenLock();
				ToastUtil2.showToast(WallpaperPreviewActivity.this, "无法获取悬浮窗权限，锁屏无法正常使用");
			}
		});
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
