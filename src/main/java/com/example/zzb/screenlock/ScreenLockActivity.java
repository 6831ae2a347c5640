/*
 * Runs a full-screen lock screen that shows the time, date, battery, network, weather, steps and
 * notifications over a wallpaper, and dismisses itself when a swipe passes a threshold or the
 * stored digit or pattern password is entered. Wallpapers come from a JSON array that is fetched
 * over HTTP, cached in preferences and walked by mWallpaperIndex. Loaders run on a two-thread
 * executor and hand their results back through runOnUiThread, while HTTP replies arrive in
 * onResponse and are told apart by task id. onCreate inflates the root and calls initViews and
 * then initData. onResume re-reads preferences and registers receivers and the step sensor,
 * onPause undoes that, and onDestroy persists the index, the auto-change flag and the current
 * image URL.
 */
package com.example.zzb.screenlock;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalvaza.launcher3d.utils.AnimatorHelper;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.RandomUtil;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.nineoldandroids.animation.ValueAnimator;
import com.example.wallpaper.http.HttpCallback;
import com.example.wallpaper.http.HttpGetTask;
import com.example.wallpaper.http.HttpPostTask;
import com.example.zzb.screenlock.adapter.LockMenuAdapter;
import com.example.zzb.screenlock.adapter.NotificationAdapter;
import com.example.zzb.screenlock.constants.Constants;
import com.example.zzb.screenlock.entity.LockMenuInfo;
import com.example.zzb.screenlock.entity.NotificationEntry;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.example.zzb.screenlock.entity.WallpaperInfo;
import com.example.zzb.screenlock.location.ChooseCityActivity;
import com.example.zzb.screenlock.location.CityCodeLoader;
import com.example.zzb.screenlock.location.LocationHelper;
import com.example.screenlock.preferences.DrawableLoader;
import com.example.screenlock.preferences.FlashlightHelper;
import com.example.screenlock.preferences.MemoryCleaner;
import com.example.screenlock.preferences.PrefsHelper;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;
import com.example.zzb.screenlock.service.MyNotificationListenerService;
import com.example.zzb.screenlock.views.BatteryView;
import com.example.zzb.screenlock.views.CameraButton;
import com.example.zzb.screenlock.views.DotView;
import com.example.zzb.screenlock.views.LockArrowView;
import com.example.zzb.screenlock.views.LockImageListLayout;
import com.example.zzb.screenlock.views.LockMainViewGroup;
import com.example.zzb.screenlock.views.LockNotificationItemView;
import com.example.zzb.screenlock.views.PasswordDrawView;
import com.example.zzb.screenlock.views.PasswordEditText;
import com.example.zzb.screenlock.views.TypeFaceTextView;
import com.example.zzb.screenlock.views.UnTouchAbleWebview;
import com.example.zzb.ui.view.BlurFrameLayout;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;
import com.example.imageloader.utils.NetworkUtil;
import com.google.gson.Gson;
import com.dordafen.volley.VolleyManager;
import com.umeng.analytics.MobclickAgent;
import com.nineoldandroids.view.ViewHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScreenLockActivity extends FragmentActivity implements
		HttpCallback, LockNotificationItemView.OnSendListener {

	/**
	 * System screen brightness read in onCreate, on the 0–255 scale of
	 * Settings.System.SCREEN_BRIGHTNESS, and then applied to this window.
	 */
	public static int alpha = 0xFF;
	/**
	 * Set true on each touch down and cleared in onCreate and onDestroy. Together with
	 * sLastUnlockTime it makes onResume return early when an unlock has just happened.
	 */
	static boolean sRecentlyTouched;
	/**
	 * Stamped when the unlock animation ends. onResume skips its whole body if a touch happened
	 * and fewer than 1500 ms have passed since this time.
	 */
	static long sLastUnlockTime;
	/**
	 * Snapshot of a preference taken in onCreate and written back by restoreSavedPrefs in
	 * onDestroy, so whatever the activity stores there while running is rolled back.
	 */
	static String sSavedClassId;
	static String sSavedWallpaperJson;
	static boolean sOverlayGranted;
	/**
	 * City-name to city-code map, loaded on demand. The location callback sets it back to null
	 * after each lookup, so it is reloaded the next time it is needed.
	 */
	public static HashMap<String, String> sCityCodes;

	/**
	 * Creation timestamp, used only to log how long the setup steps take.
	 */
	long mStartTime = System.currentTimeMillis();
	/**
	 * Two preview layouts used in turn for the drag-to-change wallpaper button. Each touch down
	 * switches to the other one, so a new preview can load while the old one fades out.
	 */
	FrameLayout[] mWallpaperLayouts = new FrameLayout[2];
	LockMainViewGroup mRootView;
	private UnTouchAbleWebview mWebView;
	private ImageView mBgImage;
	private ImageView mBgBlur;
	private TextView mTimeText;
	private RelativeLayout mAdLayout;
	/**
	 * Drag axis of the main swipe: 0 until the finger moves past mTouchSlop, then 1 when the
	 * horizontal distance is larger and 2 when the vertical one is. animateSwipeBack and
	 * animateUnlockAndFinish reset it to 0.
	 */
	private int mSwipeAxis = 0;
	private float mDownX;
	private float mDownY;
	private float mStartRawX;
	private float mStartRawY;
	/**
	 * Twice the system touch slop, set in initData. A drag must exceed it before an axis is
	 * chosen.
	 */
	private float mTouchSlop;
	/**
	 * Current swipe progress as a fraction of the root's width or height along the chosen axis.
	 * Only applySwipeOffset writes it, and only when the axis suits mScrollType.
	 */
	private float mSwipeOffset;
	/**
	 * Value of the "swipe_effect" preference (default 3). At 2, each drag spawns coloured dots. At
	 * 4, the unlock animation travels twice as far and runs for 500 ms instead of 300, and the ±1
	 * clamp for scroll type 4 is skipped.
	 */
	private int mSwipeEffect;
	/**
	 * Value of the "swipe_orientation" preference (default 4). It decides which drag direction
	 * counts toward unlocking in applySwipeOffset and how release velocity is signed.
	 */
	private int mScrollType;
	private boolean mTouchActive;
	private LinearLayout mTimeDigitsLayout, mTimeDigitsDarkLayout;
	private ImageView mNetworkStateView;
	private LockArrowView mArrowView;
	private CameraButton mCameraButton;
	private BatteryView mBatteryView;
	private TextView mDateText;
	private ViewGroup mPasswordContainer;

	/**
	 * Starts at 1 so the first touch down on the random button flips it to 0, matching initViews,
	 * which makes mWallpaperLayouts[0] current.
	 */
	private int mWallpaperLayoutIndex = 1;
	private ImageView mRandomWallpaperImage;
	private FrameLayout mCurrentWallpaperLayout;
	private ImageView mRandomWallpaperBtn;
	private PasswordDrawView mPasswordDrawView;
	/**
	 * Fixed pool of two threads for HTTP tasks, location requests and bitmap downloads. onDestroy
	 * shuts it down, and later submits would then be rejected.
	 */
	private ExecutorService mExecutor;
	private HttpPostTask mWeatherRequest;
	private String mCityId, mCityName;
	private TextView mWallpaperHint;
	private float mSwipeVelocity;
	/**
	 * Whether the pull-up menu is fully open. animateMenu sets it only when its animation ends.
	 */
	boolean mMenuOpen;
	/**
	 * Openness of the menu from 0 to 1, set while dragging the menu button. animateMenu uses it
	 * both as the start point and to scale its duration.
	 */
	float mMenuProgress;
	private ImageView mMenuBtn;

	private ImageView mMenuMask;

	/**
	 * Guard shared by animateSwipeBack and animateUnlockAndFinish, so only one of the two swipe
	 * animations runs at a time.
	 */
	private boolean mAnimating;
	BlurFrameLayout mMenuLayout;

	/**
	 * URL of the wallpaper now shown. It holds "default" when the built-in or system wallpaper is
	 * used and is null or empty when nothing was set. Saving and applying wallpapers branch on
	 * these cases.
	 */
	private String mCurrentBigPic;

	TextView mLocalWallpaperText, mSaveText;

	/**
	 * Whether the wallpaper changes on each lock. The menu toggles it, onResume reloads it from
	 * preferences and onDestroy writes it back.
	 */
	boolean mAutoChange;
	private RelativeLayout mDarkModeLayout;
	boolean mDarkModeAnimating;

	private FrameLayout mOverlayLayout;

	boolean mNeedLock;
	long mCreateTime;
	private TextView mWeatherText;
	private TextView mStepText;

	private ImageView mNotificationIcon;
	private RequestQueue mRequestQueue;
	private ListView mNotificationList;
	HttpGetTask mWallpaperListRequest;
	HttpPostTask mStatsRequest;
	private long mLastTouchUpTime;
	/**
	 * Called once on a correct digit password and then cleared, so it cannot fire twice.
	 */
	UnlockListener mUnlockListener;
	/**
	 * Set while a memory clean and its row animation run. It blocks further taps until 2 seconds
	 * after the animation ends.
	 */
	boolean mCleaning;
	private boolean mImageListAnimating;
	private boolean mImageListShown;
	long mLastSwipeTime;

	Sensor mStepSensor;
	VelocityTracker mVelocityTracker;
	/**
	 * True from touch down on the random-wallpaper button until release. The switch animations
	 * check it on every step and bail out, so a new drag cancels an old switch.
	 */
	boolean mWallpaperSwitching;
	/**
	 * Set by registerReceivers and checked by unregisterReceivers, so onPause never unregisters
	 * receivers that onResume skipped.
	 */
	boolean mReceiversRegistered;
	File mLockDir;
	File mTmpFile;
	boolean mHideStatusBar;
	boolean mSaveBitmapEnabled;
	/**
	 * JSON array text of wallpaper entries, each read for id, name, class_id, big_pic and
	 * wp_offset. It comes from preferences or from the latest list response.
	 */
	private String mWallpaperJson;
	/**
	 * Index of the next entry to show. Loaders read the entry at this index and then move it
	 * forward. An index out of range wraps: past the end goes to 0 and below 0 goes to the last
	 * entry.
	 */
	private int mWallpaperIndex;
	/**
	 * Number of wallpapers shown since the stored lock date. It is sent with list and statistics
	 * requests and saved in onDestroy.
	 */
	private int mRandomCount;
	/**
	 * Time of the last blocked quick-launch tap. The "password set" toast shows only when more
	 * than 3 s have passed since the previous attempt.
	 */
	long mLastToastTime;
	/**
	 * Digit password from preferences. When it has four or more characters, the quick-launch icons
	 * refuse to start apps and the camera button is hidden.
	 */
	String mPassword;

	/**
	 * Used only to bind the notification listener service in initData. Its callbacks do nothing,
	 * and onDestroy unbinds it.
	 */
	ServiceConnection mNotificationConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	/**
	 * Runs on the main thread and serves as the host for posted runnables. postStatusBarFlags
	 * sends message 1009 to hide the status bar and 1010 to show it.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Adds FLAG_FULLSCREEN and a translucent navigation bar. Above API 16 it also hides
			// the navigation bar in immersive mode.
			case 1009: {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
						| WindowManager.LayoutParams.FLAG_FULLSCREEN;
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT > 16) {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE);
				}
				break;
			}
			// Clears FLAG_FULLSCREEN but keeps the navigation bar hidden. It then sizes the
			// notification icon strip to the status-bar height so the strip lines up with the
			// visible bar.
			case 1010: {
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
				if (Build.VERSION.SDK_INT > 16) {
					getWindow().getDecorView().setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_IMMERSIVE);
				}
				if (mNotificationIcon != null) {
					mNotificationIcon.getLayoutParams().height = FileProviderUtils
							.getStatusBarHeight(ScreenLockActivity.this);
					mNotificationIcon.requestLayout();
				}
				break;
			}
			default:
				break;
			}
		}

	};

	/**
	 * Lets other components close the lock screen by broadcast. It is registered at the end of
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			if ("com.jalvaza.action.FINISH_LOCK".equals(intent.getAction())) {
				finish();
			}
		}
	};

	/**
	 * Keeps the battery view in step with the charger state and the charge level. It is registered
	 * in onResume and removed in onPause.
	 */
	private BroadcastReceiver mBatteryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
				if (mBatteryView != null) {
					mBatteryView.setIsCharging(true);
				}
			} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
				if (mBatteryView != null) {
					mBatteryView.setIsCharging(false);
				}
			} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				// The charging flag is changed only when it differs from the view's current state,
				// so repeated battery broadcasts do not restart the view's charging state.
				int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
						BatteryManager.BATTERY_STATUS_UNKNOWN);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					if (mBatteryView != null && !mBatteryView.isCharging()) {
						mBatteryView.setIsCharging(true);
					}
				} else {
					if (mBatteryView != null && mBatteryView.isCharging()) {
						mBatteryView.setIsCharging(false);
					}
				}

				try {
					if (mBatteryView != null) {
						int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
						int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
						// Turns the level into a fraction, for example level 45 with scale 100
						// gives 0.45. The real value is always stored. The shown progress moves
						// only while the device is not charging.
						float realProgress = level / (float) scale;
						mBatteryView.setmRealProgress(realProgress);
						if (realProgress != mBatteryView.getmProgress()
								&& !mBatteryView.isCharging()) {
							mBatteryView.setProgress(realProgress);
						}
					}
				} catch (Exception e) {
				}

			} else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
				// 电量不足
			} else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
				// Shows a "charging complete" toast and clears the charging state of the view.
				ToastUtil2.showToast(ScreenLockActivity.this, "充电完成...");
				if (mBatteryView != null) {
					mBatteryView.setIsCharging(false);
					mBatteryView.invalidate();
				}
			}
		}

	};
	int mWidthHint = 250;
	int mHeightHint = 250;
	/**
	 * Digits typed on the password pad so far. It is reset to empty after four wrong digits or
	 * when the clear button is tapped.
	 */
	String mPasswordInput = "";

	private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateNetworkState();
		}

	};

	/**
	 * The update action rebuilds the notification list from the listener service. The other action
	 * calls updateNotificationList(false), which leaves the list empty.
	 */
	private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.simpletools.screenlock.ACTION_UPDATE_NOTIFICATION".equals(action)) {
				updateNotificationList(true);
			} else if ("com.simpletools.screenlock.ACTION_ONLY_BAIDUNOTIFICATION"
					.equals(action)) {
				updateNotificationList(false);
			}
		}

	};

	/**
	 * Plays the arrow hint and reposts itself every 2 seconds. Touch down and onPause remove it,
	 * and a touch up or a resume posts it again.
	 */
	Runnable mArrowTicker = new Runnable() {

		@Override
		public void run() {
			mArrowView.startAnimation();
			mHandler.postDelayed(mArrowTicker, 2000L);
		}
	};

	/**
	 * Set when a second finger goes down or up. The next move events are then ignored, and the
	 * next touch up snaps the swipe back instead of unlocking.
	 */
	boolean mPendingTouchUp = false;

	/**
	 * Posted on a double tap. It locks the device through DevicePolicyManager.lockNow only when
	 * this app's device admin receiver is active. The result of isDoubleTapLock is ignored here
	 * because the caller already checked it. Any exception is swallowed.
	 */
	Runnable mLockNowRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				ScreenLockPrefs.isDoubleTapLock(ScreenLockActivity.this);
				DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				ComponentName mCN = new ComponentName(getApplicationContext(), LockAdminReceiver.class);
				if (mDPM.isAdminActive(mCN)) {
					mDPM.lockNow();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Posted 3 s after each resume and 8 s after each touch down when a password exists. It locks
	 * the device through device admin only if the isNeedDarkMode preference is on, the launch
	 * intent is not ACTION_USER_PRESENT, and LockService reports no secure system keyguard.
	 */
	Runnable mAutoLockRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				boolean needPasswordOnLock = ScreenLockPrefs.isNeedDarkMode(ScreenLockActivity.this);
				Logger.log("is has system password --- > ");
				if (!needPasswordOnLock) {
					return;
				}
				String action = getIntent().getAction();
				Logger.log("is has system password --- > " + LockService.isKeyguardSecure() + " " + action);
				if (Intent.ACTION_USER_PRESENT.equals(action)) {
					return;
				}
				if (LockService.isKeyguardSecure()) {
					return;
				}

				DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
				ComponentName mCN = new ComponentName(ScreenLockActivity.this, LockAdminReceiver.class);
				boolean active = mDPM.isAdminActive(mCN);
				if (active) {
					mDPM.lockNow();
				}
			} catch (Exception e) {

			}
		}
	};

	/**
	 * Refreshes the time and date on clock ticks and on changes to the time, date or time zone.
	 */
	BroadcastReceiver mTimeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			updateTimeDisplay();
			updateDateDisplay();
			Logger.log("update time ? --- > " + intent);
		}
	};

	/**
	 * The step counter reports steps since boot, so a daily baseline is kept in preferences. On
	 * the first reading of the day, or when the stored update date is out of date, the current
	 * reading becomes the baseline. For example, with baseline 1200 and a reading of 1500, the
	 * code stores and shows 300. A reading below the baseline, such as 50 after a reboot, shows
	 * the stored total plus 50.
	 */
	private SensorEventListener mStepListener = new SensorEventListener() {

		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
					if (ScreenLockPrefs.isStepSensorStartToday(ScreenLockActivity.this)) {
						ScreenLockPrefs.setStepSensorCount(ScreenLockActivity.this, (int) event.values[0]);
						ScreenLockPrefs.recordStepSensorStartDate(ScreenLockActivity.this);
					} else {
						if (ScreenLockPrefs.isStepSensorUpdateDateOutdated(ScreenLockActivity.this)) {
							ScreenLockPrefs.recordStepSensorUpdateDate(ScreenLockActivity.this);
							ScreenLockPrefs.setStepSensorCount(ScreenLockActivity.this, (int) event.values[0]);
						}
						if (mRootView != null && ScreenLockPrefs.isShowStepCount(ScreenLockActivity.this)) {
							mRootView.findViewById(R.id.rl_step_screen_lock).setVisibility(View.VISIBLE);
						}
						int count = ScreenLockPrefs.getStepSensorCount(ScreenLockActivity.this);
						if (event.values[0] < count) {
							if (mStepText != null) {
								mStepText.setText(""
										+ (int) (ScreenLockPrefs
										.getStepTodayTotalCount(ScreenLockActivity.this) + event.values[0]));
							}
						} else {
							ScreenLockPrefs.setStepTodayTotalCount(ScreenLockActivity.this,
									(int) (event.values[0] - count));
							if (mStepText != null) {
								mStepText.setText("" + (int) (event.values[0] - count));
							}
						}

					}

				}
			} catch (Exception | Error e) {
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	String mUnusedText = "";
	boolean mInitialized = true;
	/**
	 * Set by refreshWallpaper(true) after it fills both previews without moving forward. The next
	 * applyWallpaperIndex that moves forward then adds an extra step instead of counting a view.
	 */
	boolean mPendingIndexSkip = false;

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Hides the navigation bar again once attached. It centres the preview layout's pivot so the
	 * zoom in switchWallpaperAnimated grows from the middle, and then starts the location and
	 * weather lookup. Failures only log the elapsed time.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (Build.VERSION.SDK_INT > 16) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_IMMERSIVE);
		}

		if (mCurrentWallpaperLayout != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCurrentWallpaperLayout
					.getLayoutParams();
			ViewHelper.setPivotX(mCurrentWallpaperLayout, mCurrentWallpaperLayout
					.getWidth() * 0.5f);
			ViewHelper.setPivotY(mCurrentWallpaperLayout, mCurrentWallpaperLayout
					.getHeight() * 0.5f);
		}

		try {
			requestLocationWeather();
		} catch (Exception e) {
			Logger.log("cost time --- > "
					+ (System.currentTimeMillis() - mStartTime) + " " + e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A first check with default true. finish() does not return from onCreate, so the rest of
		// setup still runs. The overridden finish tears down any views that are already attached.
		mNeedLock = PrefsHelper.getBoolean2(this, "need_lock", true);
		if (!mNeedLock) {
			finish();
		}

		// Volley queue for the personal ad request. It is stopped in onDestroy.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
			mRequestQueue.start();
		}

		NetworkUtil.update(this);

		ScreenLockPrefs.setAdFromTransLock(this, false);
		ScreenLockPrefs.setAdFromScreenlock(this, true);

		mCreateTime = System.currentTimeMillis();
		try {
			ContentResolver cr = getContentResolver();
			// SCREEN_BRIGHTNESS runs from 0 to 255 and window brightness from 0 to 1, so the
			// factor of about 1/255 maps one onto the other. For example, 128 becomes about 0.502.
			// If the setting cannot be read, the window keeps its default brightness.
			ScreenLockActivity.alpha = Settings.System.getInt(
					getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = Float.valueOf(ScreenLockActivity.alpha)
					* 0.003921569F;
			getWindow().setAttributes(lp);
		} catch (Exception e1) {
			e1.printStackTrace();
			Logger.log("system bright --- > " + e1);
		}

		sRecentlyTouched = false;

		// 判断是否需要上锁，如果未获取悬浮窗权限则也不上锁
		boolean overlay = ScreenLockUtils.hasOverlayPermission(this);
		// A second read in which the stored preference wins when present. Without it, the default
		// is false when the ScreenLockUtils.isFlyme6 check passes and otherwise depends on whether
		// overlay permission is granted.
		mNeedLock = PrefsHelper
				.getBoolean2(
						this,
						"need_lock",
						ScreenLockUtils.isFlyme6() ? false
								: overlay);

		// Snapshot of two preferences that restoreSavedPrefs writes back in onDestroy.
		sSavedClassId = ScreenLockPrefs.getCurImageUrl1(this);
		sSavedWallpaperJson = ScreenLockPrefs.getCurImageUrl2(this);

		mExecutor = Executors.newFixedThreadPool(2);

		KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext()
				.getSystemService(Context.KEYGUARD_SERVICE);
		// With a secure keyguard above API 16 the window is only made fullscreen and does not
		// dismiss the keyguard. Otherwise it dismisses the keyguard and shows over it.
		if (Build.VERSION.SDK_INT > 16 && keyguardManager.isKeyguardSecure()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		super.onCreate(savedInstanceState);

		// The root is inflated only once. initViews needs mRootView and must run before initData,
		// which uses the views it binds.
		if (mRootView == null) {
			mRootView = (LockMainViewGroup) LayoutInflater
					.from(this)
					.inflate(R.layout.activity_screen_lock, null, false);

			initViews();
		}

		setContentView(mRootView);

		try {
			boolean has360shown = ScreenLockPrefs
					.isAdShownOnLockscreenRecently(this);
			Logger.log("screen lock --- >  "
					+ has360shown
					+ " "
					+ ScreenLockPrefs.isSpotLuomiLoadedToday(this)
					+ " "
					+ ScreenLockPrefs.isWebview360ReloadDue(this)
					+ " "
					+ ScreenLockPrefs.isWebviewLoadedToday(this)
					+ " "
					+ ScreenLockPrefs
							.isSpotLoadedToday(this));
			// At most one page is opened per launch, and only on Wi-Fi. The personal ad request is
			// tried first if it has not loaded today. Otherwise SearchWebActivity opens if the web
			// page has not loaded today. If the ad request throws, the day is marked as loaded for
			// the web page.
			if (!ScreenLockPrefs.isSpotLuomiLoadedToday(this)
					&& (NetworkUtil.isWifi())) {
				try {
					Logger.log("show screen ad 2");
					showPersonalAd();
				} catch (Exception | Error e) {
					ScreenLockPrefs.recordWebview360LoadedToday(this);
				}
			} else if (!ScreenLockPrefs.isWebviewLoadedToday(this)
					&& (NetworkUtil.isWifi())) {
				Logger.log("show screen ad 3");
				ScreenLockPrefs.recordWebviewLoadedToday(this);
				Intent intent = new Intent(this, SearchWebActivity.class);
				startActivity(intent);
			} else {
				Logger.log("show screen ad 5");
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("show screen ad excepi " + e);
		}

		// Runs after setContentView because it starts touch handlers, background loading and
		// wallpaper requests that expect the views to be in place.
		initData();

		IntentFilter finishFilter = new IntentFilter(
				"com.jalvaza.action.FINISH_LOCK");
		registerReceiver(mFinishReceiver, finishFilter);
	}

	/**
	 * Calls the hidden status bar service by reflection: "collapse" up to API 16 and
	 * "collapsePanels" after. If that throws, it retries with "collapsePanels". It returns true
	 * only when an invoke succeeded.
	 */
	public boolean collapseStatusBar() {
		try {
			Object statusBarService = getSystemService("statusbar");
			if (statusBarService != null) {
				Method collapse;
				if (Build.VERSION.SDK_INT <= 16) {
					collapse = statusBarService.getClass().getMethod(
							"collapse");
				} else {
					collapse = statusBarService.getClass().getMethod(
							"collapsePanels");
				}
				collapse.invoke(statusBarService);
				return true;
			}
			return false;
		} catch (Exception localException) {
			localException.printStackTrace();
			try {
				Object statusBarService = getSystemService("statusbar");
				if (statusBarService != null) {
					Method collapse = statusBarService.getClass().getMethod(
							"collapsePanels");
					collapse.invoke(statusBarService);
					return true;
				}
				return false;
			} catch (Exception ex) {

			}
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// The collapse is attempted on every focus change. If it succeeds while focus is lost, the
		// battery and network indicators are hidden. Otherwise, when the status bar should be
		// hidden, the hide flags are posted again and the app's own indicators replace the system
		// ones.
		if (collapseStatusBar() && !hasFocus) {
			hideBatteryAndNetwork();
		} else if (mHideStatusBar) {
			postStatusBarFlags(true);
			showBatteryAndNetwork();
		} else {
			hideBatteryAndNetwork();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Hides the app's own battery and network indicators, used when the system status bar is
	 * showing.
	 */
	private void hideBatteryAndNetwork() {
		if (mRootView != null) {
			mRootView.findViewByIdGeneric(R.id.battery_screen_lock)
					.setVisibility(View.INVISIBLE);
			mRootView.findViewByIdGeneric(R.id.iv_network_state).setVisibility(
					View.INVISIBLE);
		}
	}

	private void showBatteryAndNetwork() {
		if (mRootView != null) {
			mRootView.findViewByIdGeneric(R.id.battery_screen_lock)
					.setVisibility(View.VISIBLE);
			mRootView.findViewByIdGeneric(R.id.iv_network_state).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Binds the views and wires their listeners. Each call also raises the stored lock count by
	 * one, so this count tracks how many times the lock views were built.
	 */
	protected void initViews() {
		ScreenLockUtils.init(this);

		mNotificationIcon = (ImageView) mRootView
				.findViewByIdGeneric(R.id.iv_notification_screen_lock);
		mStepText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_step_screen_lock);

		mAdLayout = (RelativeLayout) mRootView
				.findViewByIdGeneric(R.id.rl_baidu_ad_screenlock);
		mNotificationList = (ListView) mRootView
				.findViewByIdGeneric(R.id.lv_notification_screenlock);

		mWeatherText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_weather_screen_lock);
		// Blurs the current background for the city picker's backdrop. A background that is not a
		// bitmap is ignored. Request code 1999 is handled in onActivityResult, which fetches the
		// weather again.
		mWeatherText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					Drawable background = mRootView.getBackground();
					ChooseCityActivity.sBlurBackground = FileProviderUtils
							.blur(((BitmapDrawable) background).getBitmap());
				} catch (Exception e) {

				}
				Intent intent = new Intent(ScreenLockActivity.this,
						ChooseCityActivity.class);
				intent.putExtra("lock_on_finish", true);
				startActivityForResult(intent, 1999);
			}
		});

		mAutoChange = ScreenLockPrefs.isWallpaperAutoChange(this);
		int count = ScreenLockPrefs.getLockLockCount(this);
		count++;
		ScreenLockPrefs.setLockLockCount(this, count);

		// Sets up the shared image loader. The colour argument is 0x55000000.
		ImageLoader2.init(this, 0x55000000);

		mMenuBtn = (ImageView) mRootView
				.findViewByIdGeneric(R.id.iv_menu_btn);
		ViewHelper.setAlpha(mMenuBtn, 0.8f);
		mMenuLayout = (BlurFrameLayout) mRootView
				.findViewByIdGeneric(R.id.fl_lock_menu);
		// The second clean-memory row starts hidden. The clean animation swaps it with the result
		// text.
		mMenuLayout.findViewById(R.id.ll_clean_memory_lock_menu_1)
				.setVisibility(View.GONE);

		mSaveText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_one_key_save);
		mSaveText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved when no URL was set or the built-in wallpaper is showing,
				// because there is no downloaded image to store.
				if (TextUtils.isEmpty(mCurrentBigPic) // 未更换任何壁纸
						|| "default".equals(mCurrentBigPic)) {
					ToastUtil2.showToast(
							ScreenLockActivity.this,
							"未更换任何壁纸，不需要保存");
					return;
				}
				new Thread() {
					@Override
					public void run() {
						super.run();

						try {
							Bitmap bitmap = ImageLoader2.getInstance()
									.loadBitmap(mCurrentBigPic, 1);
							// Scales the image to the screen height while keeping its aspect
							// ratio. For example, 1080x2160 on a 1920-pixel-high screen gives
							// scale 1.125 and a 960x1920 result. An IOException leads to a storage
							// toast, and any other error to a network toast.
							float scale = bitmap.getHeight()
									/ (float) ScreenLockUtils
											.getScreenHeight(ScreenLockActivity.this);
							if (scale != 1.0f) {
								bitmap = Bitmap.createScaledBitmap(
										bitmap,
										(int) (bitmap.getWidth() / scale),
										(int) (bitmap.getHeight() / scale),
										false);
							}
							saveBitmapToCache(mCurrentBigPic.hashCode(),
									bitmap);
							ToastUtil2
									.showToast(
											ScreenLockActivity.this,
											"已保存壁纸至/jalvaza_download/lock_bitmap");
						} catch (Exception e) {
							e.printStackTrace();
							if (e instanceof IOException) {
								ToastUtil2
										.showToast(
												ScreenLockActivity.this,
												"收藏失败，请检查手机存储空间后重试");
							} else {
								ToastUtil2
										.showToast(
												ScreenLockActivity.this,
												"收藏失败，检查网络后重试");
							}
						}
					}
				}.start();
			}
		});

		mLocalWallpaperText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_clean_memory_lock_menu);
		mLocalWallpaperText.setVisibility(View.VISIBLE);
		mLocalWallpaperText.setText("本地壁纸");
		mLocalWallpaperText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the gallery picker with request code 123. The lock view is removed so the
				// picker is visible. onActivityResult adds it back on cancel or after cropping.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 123);

				ScreenLockUtils.removeLockView(ScreenLockActivity.this,
						mRootView);
			}
		});
		mMenuMask = (ImageView) mRootView
				.findViewByIdGeneric(R.id.iv_lock_menu_mask);
		mMenuLayout.setVisibility(View.INVISIBLE);

		setupLockMenu();

		mDarkModeLayout = (RelativeLayout) mRootView
				.findViewByIdGeneric(R.id.rl_dark_mode);
		mTimeDigitsDarkLayout = (LinearLayout) mRootView
				.findViewByIdGeneric(R.id.ll_time_dark_mode);

		mTimeDigitsLayout = (LinearLayout) mRootView
				.findViewByIdGeneric(R.id.ll_time_screen_lock);
		mNetworkStateView = (ImageView) mRootView
				.findViewByIdGeneric(R.id.iv_network_state);
		mWallpaperLayouts[0] = (FrameLayout) mRootView
				.findViewByIdGeneric(R.id.fl_random_wallpaper);
		mWallpaperLayouts[1] = (FrameLayout) mRootView
				.findViewByIdGeneric(R.id.fl_random_wallpaper_1);
		mCurrentWallpaperLayout = mWallpaperLayouts[0];

		// The preview inset is 50 dp top and bottom. The side inset is divided by the screen's
		// height/width ratio, so the inset box keeps the screen's shape. For example, 150 px on a
		// 1920x1080 screen gives about 84 px at the sides. Both preview layouts share one params
		// object.
		float scale = FileProviderUtils.getScreenHeight(this)
				/ (float) ScreenLockUtils.getScreenWidth(this);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mCurrentWallpaperLayout
				.getLayoutParams();
		lp.topMargin = DisplayUtils.dip2px(this, 50);
		lp.leftMargin = (int) (lp.topMargin / scale);
		lp.rightMargin = lp.leftMargin;
		lp.bottomMargin = lp.topMargin;

		mWallpaperLayouts[1].setLayoutParams(lp);
		mWallpaperLayouts[0].setLayoutParams(lp);

		mPasswordDrawView = (PasswordDrawView) mRootView
				.findViewByIdGeneric(R.id.pdv_image_password_activity_screen_lock);
		mRandomWallpaperBtn = (ImageView) mRootView
				.findViewByIdGeneric(R.id.iv_random_wallpaper_btn);
		mRandomWallpaperImage = (ImageView) (mCurrentWallpaperLayout
				.findViewById(R.id.iv_random_wallpaper));
		mPasswordContainer = (ViewGroup) mRootView
				.findViewByIdGeneric(R.id.et_password);
		mCameraButton = (CameraButton) mRootView
				.findViewByIdGeneric(R.id.cbtn_screen_lock);

		mBatteryView = (BatteryView) mRootView
				.findViewByIdGeneric(R.id.battery_screen_lock);
		mArrowView = (LockArrowView) mRootView
				.findViewByIdGeneric(R.id.av_screen_lock);
		mBgImage = (ImageView) mRootView
				.findViewByIdGeneric(R.id.im_bg_screen_lock);
		mBgBlur = (ImageView) mRootView
				.findViewByIdGeneric(R.id.im_bg_blur);
		mTimeText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_time_screen_lock);
		mDateText = (TextView) mRootView
				.findViewByIdGeneric(R.id.tv_date_screen_lock);

		// If the root already has a parent view, that parent's background is made transparent so
		// the root's wallpaper shows through.
		if (mRootView.getParent() != null
				&& mRootView.getParent() instanceof View) {
			((View) mRootView.getParent()).setBackgroundColor(0);
		}

		setupRandomWallpaperTouch();
		setupPasswordPad();

		// The time and step texts use the bundled font.ttf asset.
		mTimeText.getPaint().setTypeface(Typeface.createFromAsset(this.getResources()
				.getAssets(), "font.ttf"));
		mStepText.getPaint().setTypeface(Typeface.createFromAsset(this.getResources()
				.getAssets(), "font.ttf"));

		mCameraButton
				.setmListener(new CameraButton.ProgressListener() {

					@Override
					public void onProgress(float progress) {
						// A full press of the camera button finishes the lock and opens the still
						// camera. A partial press animates the button back to empty.
						if (progress >= 1) {
							finish();
							openCamera();
						} else {
							mCameraButton.animateToEmpty();
						}
					}

				});

		createRippleViews();

	}

	private void openCamera() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		// FLAG_ACTIVITY_NEW_TASK is needed because the camera is started while this activity is
		// finishing.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * If the stored wallpaper class equals the class of the last list fetch, the cached JSON is
	 * reused. Otherwise a new list is requested and onResponse takes over. With b true (first
	 * launch) and auto-change on, the next image loads from the network, or from local files when
	 * offline or not on Wi-Fi in Wi-Fi-only mode. Both previews are then filled from index and
	 * index+1 without moving the index forward.
	 */
	private void refreshWallpaper(boolean b) {
		if (mWallpaperListRequest == null) {
			mWallpaperListRequest = new HttpGetTask();
			mWallpaperListRequest.setListener(this);
		}

		String str = ScreenLockPrefs.getWallpaperClass(this);
		if (str == null) {
			str = "";
		}
		String wallpaperLastApi = ScreenLockPrefs.getWallpaperLastApi(this);
		// The query carries app info, today's random count, the lock count and the class id. A
		// missing class is sent as an empty string.
		String api = "http://api.wallpaper-service.example/wallpaper/default/index?name=randomlocknew"
				+ ScreenLockUtils.buildAppInfoParams(this)
				+ "&randomCount=" + mRandomCount + "&isUserInt="
				+ ScreenLockUtils.lockCount + "&classid=" + str;
		if (str.equals(wallpaperLastApi)) {
			if (mWallpaperJson == null) {
				mWallpaperJson = ScreenLockPrefs.getWallpaperInfos(this);
			}
			try {
				if (b) {
					if (ScreenLockPrefs.isWallpaperAutoChange(this)) {
						if (ScreenLockPrefs.isWallpaperAutoChangeOnlyWifi(this)
								&& !NetworkUtil.isWifi()) {
							loadWallpaperBitmapAt(mWallpaperIndex);
						} else {
							// load next image
							if (NetworkUtil.isNetworkAvailable(this)) {
								loadWallpaperAt(mWallpaperIndex);
							} else {
								loadWallpaperBitmapAt(mWallpaperIndex);
							}
						}
					}
					applyWallpaperIndex(mWallpaperIndex, false);
					applyWallpaperIndex(mWallpaperIndex + 1, false);
					mPendingIndexSkip = true;
				} else {
					// Here b is false, as when a drag switch has finished. This fills the preview
					// layout for the current entry and moves the index forward, so the next drag
					// shows a new image.
					applyWallpaper(mWallpaperIndex);
				}
			} catch (Exception e) {
				Logger.log("update lock wallpaper --- > " + e);
			}
		} else {
			mWallpaperListRequest.setUrl(api);
			try {
				mExecutor.submit(mWallpaperListRequest);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Loads the next preview after a switch and logs an analytics event.
	 */
	private void changeLockBitmap() {
		refreshWallpaper(false);
		MobclickAgent.onEvent(this, "change_lock_bitmap");
	}

	private void setupLockMenu() {
		String[] texts = getResources().getStringArray(R.array.array_lock_menu);
		// The string array must hold at least five items, aligned with iconIds and clickIds. The
		// second item shows pause or continue depending on mAutoChange.
		texts[1] = getString(mAutoChange ? R.string.pause
				: R.string.hundred_change);
		int[] iconIds = new int[] { R.drawable.lock_menu_previous,
				mAutoChange ? R.drawable.lock_menu_pause
						: R.drawable.lock_menu_continue,
				R.drawable.lock_menu_next, R.drawable.lock_menu_set_wallpaper,
				R.drawable.lock_menu_setting };
		int[] clickIds = new int[] { 1993, mAutoChange ? 1994 : 1995, 1996,
				2000, 1999 };
		final List<LockMenuInfo> list = new ArrayList<>();
		for (int i = 0; i < texts.length; i++) {
			list.add(new LockMenuInfo(texts[i], iconIds[i], clickIds[i]));
		}
		GridView gv = (GridView) mMenuLayout.findViewById(R.id.gv_lock_menu);
		final LockMenuAdapter adapter = new LockMenuAdapter(this, list);
		adapter.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter tags each cell with its position, which indexes the same list built
				// above.
				int index = ((Integer) v.getTag()).intValue();
				final LockMenuInfo info = (LockMenuInfo) list.get(index);
				int clickId = info.getClickId();
				if (clickId == 1993) { // 上一张
					// showWallpaperAt moves the index one past the entry it shows, so stepping
					// back one needs minus 2. For example, after entry 4 the index is 5, minus 2
					// gives 3, and it ends at 4 again. A negative result wraps to the last entry.
					mWallpaperIndex -= 2;
					try {
						showWallpaperAt(mWallpaperIndex, new Runnable() {
							@Override
							public void run() {
								updateMenuBlur();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (clickId == 1994) { // 暂停百变
					// Pausing and resuming swap the same cell's text, icon and click id in place
					// and then refresh the adapter. A hint toast shows only the first time
					// auto-change is turned on.
					info.setName(getString(R.string.hundred_change));
					info.setClickId(1995);
					info.setIconId(R.drawable.lock_menu_continue);
					adapter.notifyDataSetChanged();
					mAutoChange = false;
				} else if (clickId == 1995) { // 开启百变
					info.setClickId(1994);
					info.setIconId(R.drawable.lock_menu_pause);
					mAutoChange = true;
					info.setName(getString(R.string.pause));
					adapter.notifyDataSetChanged();

					boolean isFirstShowAutoChange = PrefsHelper
							.getBoolean2(ScreenLockActivity.this,
									"is_first_show_auto_change", true);
					if (isFirstShowAutoChange) {
						String title = getString(R.string.dialog_title_autochange_prompt);
						String content = getString(R.string.dialog_conteent_autochange_prompt);
						ToastUtil2.showToast(ScreenLockActivity.this, content);
						PrefsHelper.put(ScreenLockActivity.this,
								"is_first_show_auto_change", false);
					}
				} else if (clickId == 1996) { // 下一张
					try {
						// The index already points past the shown entry, so showing the current
						// index shows the next one. A completion runnable refreshes the menu blur
						// from the new background.
						showWallpaperAt(mWallpaperIndex, new Runnable() {
							@Override
							public void run() {
								updateMenuBlur();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (clickId == 1997) {
				} else if (clickId == 1998) {
				} else if (clickId == 1999) { // 锁屏设置
					// Opens settings with an extra asking for a lock on return, and then closes
					// the lock screen.
					Intent intent = new Intent(ScreenLockActivity.this,
							LockSettingActivity.class);
					intent.putExtra("need_lcok_on_finish", true);
					startActivity(intent);
					finish();
				} else if (clickId == 2000) {
					final String setted = getString(R.string.wallpaper_setted_success);
					final WallpaperManager manager = WallpaperManager
							.getInstance(ScreenLockActivity.this);
					// With no URL, the current root background is written as the system wallpaper
					// on the main thread. With "default", only the success toast shows. A URL goes
					// to a background thread.
					if (mCurrentBigPic == null
							|| TextUtils.isEmpty(mCurrentBigPic)) {
						Drawable bg = mRootView.getBackground();
						if (bg instanceof BitmapDrawable) {
							Bitmap b = ((BitmapDrawable) bg).getBitmap();
							byte[] bytes = FileProviderUtils.toBytes(b);
							if (bytes != null) {
								try {
									manager.suggestDesiredDimensions(
											b.getWidth(), b.getHeight());
									manager.setStream(new ByteArrayInputStream(
											bytes));
									ToastUtil2.showToast(
											ScreenLockActivity.this,
											setted);
								} catch (final IOException e) {
								}
							}
						}
					} else {
						if (mCurrentBigPic.equals("default")) {
							ToastUtil2.showToast(ScreenLockActivity.this,
									setted);
						} else {
							new Thread() {
								@Override
								public void run() {
									super.run();
									// When ScreenLockUtils.isMeizu() holds above API 19, the
									// root's background bitmap is used as is. Otherwise the URL is
									// loaded and scaled to the screen height. Either way the image
									// is set through WallpaperManager.setStream, cached under the
									// URL hash, and an IOException is dropped.
									if (ScreenLockUtils.isMeizu()
											&& Build.VERSION.SDK_INT > 19) {
										Bitmap b = ((BitmapDrawable) mRootView
												.getBackground()).getBitmap();
										byte[] bytes = FileProviderUtils
												.toBytes(b);

										if (bytes == null) {
											return;
										}
										try {
											manager.suggestDesiredDimensions(
													b.getWidth(),
													b.getHeight());
											manager.setStream(new ByteArrayInputStream(
													bytes));
											saveBitmapToCache(
													mCurrentBigPic.hashCode(),
													b);
											ToastUtil2
													.showToast(
															ScreenLockActivity.this,
															setted);
										} catch (IOException e) {
										}
										return;
									}
									Bitmap bitmap = ImageLoader2
											.getInstance().loadBitmap(
													mCurrentBigPic);
									float scale = bitmap.getHeight()
											/ (float) ScreenLockUtils
													.getScreenHeight(ScreenLockActivity.this);
									if (scale != 1.0f) {
										bitmap = Bitmap
												.createScaledBitmap(
														bitmap,
														(int) (bitmap.getWidth() / scale),
														(int) (bitmap
																.getHeight() / scale),
														false);
									}
									byte[] bytes = FileProviderUtils
											.toBytes(bitmap);
									if (bytes != null) {
										try {
											manager.suggestDesiredDimensions(
													bitmap.getWidth(),
													bitmap.getHeight());
											manager.setStream(new ByteArrayInputStream(
													bytes));
											saveBitmapToCache(
													mCurrentBigPic.hashCode(),
													bitmap);
											ToastUtil2
													.showToast(
															ScreenLockActivity.this,
															setted);
										} catch (final IOException e) {
										}
									}
								}
							}.start();
						}
					}
				}
			}
		});
		gv.setAdapter(adapter);

		// The flashlight icon's background shows the flashlight state. Both off and error use the
		// gray version.
		FlashlightHelper
				.setListener(new FlashlightHelper.FlashlightListener() {
					@Override
					public void onFlashOn() {
						mRootView.findViewByIdGeneric(
								R.id.iv_flash_light_lock_menu)
								.setBackgroundResource(
										R.drawable.bg_dock_white_rect);
					}

					@Override
					public void onFlashOff() {
						mRootView
								.findViewByIdGeneric(
										R.id.iv_flash_light_lock_menu)
								.setBackgroundResource(
										R.drawable.bg_dock_gray_rect);
					}

					@Override
					public void onFlashError() {
						mRootView
								.findViewByIdGeneric(
										R.id.iv_flash_light_lock_menu)
								.setBackgroundResource(
										R.drawable.bg_dock_gray_rect);
					}
				});

		// Each shortcut's preference key is the resource entry name of its view id. A component
		// stored there replaces the default action. The "password set" toast is throttled: it
		// shows only if more than 3 s have passed since the last attempt, and every attempt resets
		// that time.
		final Context context = this;
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int id = v.getId();
				String name = getResources().getResourceEntryName(id);
				final String component = PrefsHelper
						.getString(context, name, "");
				// The first-use hint is shown for every shortcut except the clean-memory row.
				if (id != R.id.ll_clean_memory_lock_menu) {
					showFirstClickHint();
				}
				if (!TextUtils.isEmpty(component)) {
					if (mPassword != null && mPassword.length() >= 4) {
						long now = System.currentTimeMillis();
						if (now - mLastToastTime > 3000) {
							ToastUtil2.showToast(context,
									"您已设置了密码，无法快速启动应用");
						}
						mLastToastTime = now;
						return;
					}
					try {
						Intent mainIntent = new Intent(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mainIntent.setComponent(ComponentName
								.unflattenFromString(component));
						startActivity(mainIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// After a stored component starts, the lock finishes unless mPassword is an
					// empty string. Returning here keeps the default action for that view from
					// also running.
					if (mPassword == null || !TextUtils.isEmpty(mPassword)) {
						finish();
						return;
					}
				}
				// Stores the available memory before cleaning, cleans on a background thread, and
				// runs an 800 ms collapse-and-expand of the row. Below 0.5 the height shrinks from
				// full toward 0, and above it grows back, so at 0.25 it is half height. Afterwards
				// the row shows the gained MB, or "not needed" when the gain is 0 or less, and
				// reverts after 2 s.
				if (id == R.id.ll_clean_memory_lock_menu) {
					if (mCleaning) {
						return;
					}
					mCleaning = true;
					final TextView tv = (TextView) mRootView
							.findViewByIdGeneric(R.id.tv_clean_memory_lock_menu);
					final View ll = mRootView
							.findViewByIdGeneric(R.id.ll_clean_memory_lock_menu_1);
					final int oldMemory = MemoryCleaner
							.getAvailableMemory(context);
					new Thread() {
						@Override
						public void run() {
							super.run();
							MemoryCleaner.clean(context);

						}
					}.start();
					final View textView = mRootView.findViewByIdGeneric(id);
					final int measuredHeight = textView.getMeasuredHeight();
					final ViewGroup.LayoutParams vp = textView
							.getLayoutParams();
					ViewHelper.setPivotY(textView, 0);
					AnimatorHelper.startAnimation(textView, 800,
							new ValueAnimator.AnimatorUpdateListener() {

								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									Float value = (Float) animation.getAnimatedValue();
									if (value < 0.5f) {
										vp.height = (int) (measuredHeight * (1 - value * 2));
									} else {
										vp.height = (int) (measuredHeight * (value * 2 - 1));
									}
									textView.requestLayout();
								}

							}, new Runnable() {

								@Override
								public void run() {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											int newMemory = MemoryCleaner
													.getAvailableMemory(context);
											int cleaned = newMemory - oldMemory;
											if (cleaned > 0) {
												tv.setText(getString(R.string.cleaned_memory)
														+ cleaned + "MB");
											} else {
												tv.setText(R.string.cleaned_memory_not_need);
											}
											tv.setVisibility(View.VISIBLE);
											ll.setVisibility(View.INVISIBLE);
										}
									});
									mHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											tv.setVisibility(View.INVISIBLE);
											ll.setVisibility(View.VISIBLE);
											mCleaning = false;
										}
									}, 2000);
								}
							});
				} else if (id == R.id.iv_flash_light_lock_menu) {
					// The default flashlight toggle runs only when no custom app is set for this
					// slot.
					if (TextUtils.isEmpty(component)) {
						FlashlightHelper.toggle(context);
					}
				} else if (id == R.id.iv_add_app_lock_menu) {
					if (mPassword != null && mPassword.length() >= 4) {
						long now = System.currentTimeMillis();
						if (now - mLastToastTime > 3000) {
							ToastUtil2.showToast(context,
									"您已设置了密码，无法快速启动应用");
						}
						mLastToastTime = now;
						return;
					}
					try {
						Intent intent = new Intent();
						PackageManager packageManager = getPackageManager();
						// The default action for this slot is the launch intent of a fixed
						// package. If that package is missing, the intent is null, and the
						// resulting exception is caught.
						intent = packageManager
								.getLaunchIntentForPackage("com.tencent.mm");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					if (mPassword == null || !TextUtils.isEmpty(mPassword)) {
						finish();
					}
				} else if (id == R.id.iv_clock_lock_menu) {
					if (mPassword != null && mPassword.length() >= 4) {
						long now = System.currentTimeMillis();
						if (now - mLastToastTime > 3000) {
							ToastUtil2.showToast(context,
									"您已设置了密码，无法快速启动应用");
						}
						mLastToastTime = now;
						return;
					}
					try {
						// Tries the alarm list first and then the set-alarm screen. As a last
						// resort it starts the first listed clock component that can be started.
						Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						try {
							Intent intent = new Intent(
									AlarmClock.ACTION_SET_ALARM);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e2) {
							ScreenLockUtils.launchFirstAvailableSilently(context,
									AppComponentNames.clockComponents);
						}
					}
					if (mPassword == null || !TextUtils.isEmpty(mPassword)) {
						finish();
					}
				} else if (id == R.id.iv_calculator_lock_menu) {
					if (mPassword != null && mPassword.length() >= 4) {
						long now = System.currentTimeMillis();
						if (now - mLastToastTime > 3000) {
							ToastUtil2.showToast(context,
									"您已设置了密码，无法快速启动应用");
						}
						mLastToastTime = now;
						return;
					}
					try {
						// Tries the calculator category first, then the first listed calculator
						// component that can be started.
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addCategory(Intent.CATEGORY_APP_CALCULATOR);
						startActivity(intent);
					} catch (Exception e) {
						ScreenLockUtils.launchFirstAvailableSilently(context,
								AppComponentNames.calculatorComponents);
					}
					if (mPassword == null || !TextUtils.isEmpty(mPassword)) {
						finish();
					}
				}
			}
		};

		// A long press opens the app picker for that slot, keyed by the view's resource entry
		// name.
		View.OnLongClickListener ll = new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				int id = v.getId();
				String name = getResources().getResourceEntryName(id);
				showAppPicker(name);
				return true;
			}
		};
		updateMenuIcons(new int[] { R.id.iv_flash_light_lock_menu,
				R.id.iv_add_app_lock_menu, R.id.iv_clock_lock_menu,
				R.id.iv_calculator_lock_menu });

		mRootView.findViewByIdGeneric(R.id.iv_flash_light_lock_menu)
				.setOnLongClickListener(ll);
		mRootView.findViewByIdGeneric(R.id.iv_flash_light_lock_menu)
				.setOnClickListener(l);
		mRootView.findViewByIdGeneric(R.id.iv_add_app_lock_menu)
				.setOnLongClickListener(ll);
		mRootView.findViewByIdGeneric(R.id.iv_add_app_lock_menu)
				.setOnClickListener(l);
		mRootView.findViewByIdGeneric(R.id.iv_clock_lock_menu)
				.setOnLongClickListener(ll);
		mRootView.findViewByIdGeneric(R.id.iv_clock_lock_menu)
				.setOnClickListener(l);
		mRootView.findViewByIdGeneric(R.id.iv_calculator_lock_menu)
				.setOnLongClickListener(ll);
		mRootView.findViewByIdGeneric(R.id.iv_calculator_lock_menu)
				.setOnClickListener(l);
	}

	/**
	 * A slot with a stored component shows that activity's icon with 10 dp padding. Otherwise it
	 * shows its built-in icon with 15 dp padding. An id outside the four known ones gets resource
	 * 0. If the component is gone, the old image stays but the padding still changes.
	 */
	private void updateMenuIcons(int[] ids) {
		for (int id : ids) {
			String component = PrefsHelper.getString(this,
					getResources().getResourceEntryName(id), null);
			ImageView iv = (ImageView) mRootView.findViewByIdGeneric(id);
			int padding;
			if (!TextUtils.isEmpty(component)) {
				padding = DisplayUtils.dip2px(this, 10);
				ComponentName componentName = ComponentName.unflattenFromString(component);
				try {
					iv.setImageDrawable(getPackageManager().getActivityIcon(
							componentName));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				int iconId = id == R.id.iv_flash_light_lock_menu ? R.drawable.lock_menu_flash_light
						: id == R.id.iv_calculator_lock_menu ? R.drawable.lock_menu_carculator
								: id == R.id.iv_clock_lock_menu ? R.drawable.lock_menu_clock
										: id == R.id.iv_add_app_lock_menu ? R.drawable.lock_menu_mm
												: 0;
				iv.setImageResource(iconId);
				padding = DisplayUtils.dip2px(this, 15);
			}
			iv.setPadding(padding, padding, padding, padding);
		}
	}

	/**
	 * Adds a full-screen grid of launcher apps as a lock view, using the current lock background.
	 * Picking an app stores its flattened component under the slot name, shows its icon and closes
	 * the grid. The button clears the slot to "" and restores the default icon. A tap anywhere
	 * else only closes the grid.
	 */
	private void showAppPicker(String name) {
		View pad = LayoutInflater.from(this).inflate(
				R.layout.include_listview_select_app, null, false);
		// Resolves the slot name back to a view id. A result of 0 means not found, and the icon is
		// then left alone after a pick.
		int id = getResources().getIdentifier(name, "id", getPackageName());
		final int iconId = id;
		final ImageView iconView = (ImageView) mRootView.findViewByIdGeneric(iconId);
		final View triggerView = pad;
		final String entryName = name;
		pad.setBackgroundDrawable(mRootView.getBackground());
		final View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_select_app) {
					PrefsHelper.put(ScreenLockActivity.this, entryName, "");
					int[] ids = new int[] { iconId };
					updateMenuIcons(ids);
				}

				ScreenLockUtils
						.removeLockView(ScreenLockActivity.this, triggerView);
			}
		};
		pad.setOnClickListener(l);
		final GridView gv = (GridView) pad
				.findViewById(R.id.gv_select_app);
		Button confirm = (Button) pad.findViewById(R.id.btn_select_app);
		confirm.setOnClickListener(l);
		gv.setAdapter(new AppListAdapter(this));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				ResolveInfo info = ((AppListAdapter) gv.getAdapter()).getApps()
						.get(position);
				ComponentName componentName = new ComponentName(
						info.activityInfo.packageName,
						info.activityInfo.name);
				PrefsHelper.put(ScreenLockActivity.this,
						entryName, componentName.flattenToString());
				if (iconId != 0) {
					iconView.setBackgroundResource(R.drawable.selector_dock_click_bg_rect);
					iconView.setImageDrawable(info.loadIcon(getPackageManager()));
					int padding = DisplayUtils.dip2px(ScreenLockActivity.this,
							10);
					iconView.setPadding(padding, padding, padding, padding);
				}

				l.onClick(view);
			}
		});
		ScreenLockUtils.addLockView(this, pad);
	}

	/**
	 * Replying from a notification closes the lock screen.
	 */
	@Override
	public void onSend() {
		finish();
	}

	/**
	 * Shows the "long-press to change app" hint once and then stores a flag so it never shows
	 * again.
	 */
	private void showFirstClickHint() {
		boolean isFirstShowAutoChange = PrefsHelper
				.getBoolean2(ScreenLockActivity.this,
						"is_first_show_click_lock_menu", true);
		if (!isFirstShowAutoChange) {
			return;
		}
		String titll = "长按图标可以更换应用哟！";
		ToastUtil2.showToast(ScreenLockActivity.this, titll);
		PrefsHelper.put(ScreenLockActivity.this,
				"is_first_show_click_lock_menu", false);

	}

	/**
	 * The key string is used exactly as stored elsewhere. A null or blank password hides the pad.
	 * Otherwise digit backgrounds come from the name array for as many children as it has names.
	 */
	private void setupPasswordPad() {
		mPassword = PrefsHelper.getString(this, " passowrd", null);
		boolean isNoPassword = mPassword == null || mPassword.trim().length() == 0;
		if (isNoPassword) {
			mPasswordContainer.setVisibility(View.GONE);
			return;
		}
		mPasswordContainer.setVisibility(View.VISIBLE);
		final RelativeLayout inputLayout = (RelativeLayout) mPasswordContainer
				.findViewById(R.id.layout_password_input);
		String[] names = LockResourceNames.passwordNumberBackgrounds;
		for (int i = 0; i < inputLayout.getChildCount(); i++) {
			if (i < names.length) {
				Drawable bg = DrawableLoader
						.loadDrawable(this, names[i]);
				if (bg != null) {
					inputLayout.getChildAt(i).setBackgroundDrawable(bg);
				}
			}
		}

		final PasswordEditText editText = (PasswordEditText) mPasswordContainer
				.findViewById(R.id.edit_password);
		editText.setDeleteBtnWidth(0);

		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only TypeFaceTextView children of the input layout count as digits. Digits are
				// added until four are typed, and each one is checked for an exact match. So
				// "1234" unlocks on the fourth tap and "12" on the second. Four wrong digits give
				// a toast, and the field clears after 200 ms.
				if (v instanceof TypeFaceTextView
						&& v.getParent() == inputLayout) {
					TextView t = (TextView) v;
					if (mPasswordInput != null && mPasswordInput.length() < 4) {
						mPasswordInput += t.getText();
						editText.setText(mPasswordInput);
						if (mPasswordInput.equals(mPassword)) {
							if (mUnlockListener != null) {
								mUnlockListener.onUnlocked();
								mUnlockListener = null;
							}
							finish();
						} else {
							if (mPasswordInput.length() == 4) {
								editText.setText(mPasswordInput);
								mPasswordInput = "";
								ToastUtil2.showToast(
										ScreenLockActivity.this,
										R.string.toast_password_is_wrong_try_again);

								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										editText.setText("");
									}
								}, 200);
							}
						}
					}
				} else {
					if (v.getId() == R.id.iv_clear_password) {
						mPasswordInput = "";
						editText.setText("");
					}
				}
			}
		};
		mPasswordContainer.findViewById(R.id.iv_clear_password)
				.setOnClickListener(l);
		for (int i = 0; i < inputLayout.getChildCount(); i++) {
			inputLayout.getChildAt(i).setOnClickListener(l);
		}
	}

	/**
	 * Does nothing while the password pad is visible. For scroll types 0 and 2 only negative
	 * offsets count, and types 1 and 3 allow only positive ones. The other sign becomes 0. Type 4
	 * is clamped to [-1, 1] unless the effect is 4. The offset is stored only when the axis fits:
	 * axis 1 for types 0 and 1, axis 2 for types 2 and 3, any axis for type 4. With isNotify true
	 * the view is left untouched.
	 */
	private void applySwipeOffset(float offset, int axis, boolean isNotify) {
		if (mPasswordContainer.getVisibility() == View.VISIBLE) {
			return;
		}
		if (mScrollType != 4) {
			if ((mScrollType != 2 && mScrollType != 0) ? offset < 0
					: offset > 0) {
				offset = 0;
			}
		} else if (mSwipeEffect != 4) {
			if (offset > 1) {
				offset = 1;
			}
			if (offset < -1) {
				offset = -1;
			}
		}

		if (!isNotify) {
			mRootView.updateAnimation(mScrollType, offset);
		}
		if (mScrollType == 4) {
			mSwipeOffset = offset;
			if (!isNotify) {
				mRootView.setOrientation(offset, axis);
			}
		} else if ((mScrollType == 2 || mScrollType == 3) && axis == 2) {
			mSwipeOffset = offset;
			if (!isNotify) {
				mRootView.setOrientation(offset, axis);
			}
		} else if ((mScrollType == 0 || mScrollType == 1) && axis == 1) {
			mSwipeOffset = offset;
			if (!isNotify) {
				mRootView.setOrientation(offset, axis);
			}
		}
	}

	/**
	 * Despite its name, it always drives the view, because it passes isNotify false. Animations
	 * and the open-menu case use it.
	 */
	private void applySwipeOffsetNotify(float offset, int axis) {
		applySwipeOffset(offset, axis, false);
	}

	/**
	 * An empty id is sent as "0". One POST task is reused with a fresh JSON body each time, and
	 * onResponse recognises the reply by its task id.
	 */
	private void fetchWeather(String cityId) {
		Logger.log("get weather --- > " + cityId);
		if (TextUtils.isEmpty(cityId)) {
			cityId = "0";
		}
		String url = "http://apitest.launcher-service.example/launcher/default/index?name=weather&from=lockscreen&pkg="
				+ getPackageName().replace(".", "_");
		try {
			JSONObject json = new JSONObject();
			json.put("city_id", cityId);
			if (mWeatherRequest == null) {
				mWeatherRequest = new HttpPostTask(url);
				mWeatherRequest.setListener(this);
			}
			mWeatherRequest.setBody(json);
			mExecutor.submit(mWeatherRequest);
		} catch (Exception e) {
			Logger.log("start get weather exception --- >" + e);
		}

	}

	/**
	 * Refreshes the connection state and picks the icon in order 2G, 3G, 4G, Wi-Fi, none.
	 */
	private void updateNetworkState() {
		if (mNetworkStateView == null) {
			return;
		}
		NetworkUtil.update(this);
		NetworkUtil.NetworkType type = NetworkUtil.getNetworkType();
		if (type == NetworkUtil.NetworkType.NET_WORK_2G) {
			mNetworkStateView.setBackgroundResource(R.drawable.network_state_2g);
		} else if (type == NetworkUtil.NetworkType.NET_WORK_3G) {
			mNetworkStateView.setBackgroundResource(R.drawable.network_state_3g);
		} else if (type == NetworkUtil.NetworkType.NET_WORK_4G) {
			mNetworkStateView.setBackgroundResource(R.drawable.network_state_4g);
		} else if (NetworkUtil.isWifi()) {
			mNetworkStateView
					.setBackgroundResource(R.drawable.network_state_wifi);
		} else {
			mNetworkStateView
					.setBackgroundResource(R.drawable.network_state_none);
		}
	}

	private void updateNotificationList(boolean needShow) {
		List<NotificationEntry> listDatas = new ArrayList<>();
		// The non-short-circuit & evaluates the preference even when needShow is false. The list
		// is filled only when both are true, and otherwise it is set empty but still shown.
		if (needShow & ScreenLockPrefs.isNeedShowNotification(this)) {
			List notifications = MyNotificationListenerService
					.getNotifications();
			Set<String> lockNotifications = new HashSet<>();

			if (notifications != null) {
				// The first element of the service's list is cast to a notification array. Only
				// notifications from the social-app package list are kept, at most one per
				// package, in array order. The inner break stops the search once a package
				// matches.
				for (StatusBarNotification notification : (StatusBarNotification[]) notifications.get(0)) {
					for (String pkg : Constants.SocialApps.packageNames) {
						try {
							if (pkg.equals(notification.getPackageName())) {
								if (!lockNotifications.contains(pkg)) {
									lockNotifications.add(pkg);
									listDatas.add(new NotificationEntry(null,
											null, notification));
								}
								break;
							}
						} catch (Exception e) {
						}
					}
				}
			}
		}

		mNotificationList.setAdapter(new NotificationAdapter(this, listDatas));
		mNotificationList.setVisibility(View.VISIBLE);
	}

	/**
	 * Reads the saved city, sets up the pattern view and LockService, then restores the daily
	 * random count, the time, the background and the wallpaper list and index. It calls
	 * refreshWallpaper(true), reports statistics, binds the notification listener when enabled,
	 * and sets up the image list.
	 */
	protected void initData() {
		mCityName = ScreenLockPrefs.getWeatherCity(this);
		mCityId = ScreenLockPrefs.getWeatherId(this);
		setupMenuButtonTouch();
		mCurrentBigPic = ScreenLockPrefs.getLastSettedWallpaperUrl(this);
		// State 2 puts the pattern view in check mode. Only onPasswordReset acts, comparing the
		// drawn pattern with mPassword.
		mPasswordDrawView.setState(2);
		mPasswordDrawView.setmOnPasswordCheckedListener(new PasswordDrawView.OnPasswordCheckedListener() {

			@Override
			public void onSetFirst(String first) {
			}

			@Override
			public void onPasswordCheck(String first) {
			}

			@Override
			public void onPasswordReset(String second) {
				// A correct pattern finishes the lock. A wrong one resets the drawing and shows a
				// toast. Touch tracking is reset either way.
				mPasswordDrawView.setCurPassword(mPassword);
				if (mPasswordDrawView.isPasswordCorrect()) {
					finish();
				} else {
					mPasswordDrawView.reset();
					ToastUtil2.showToast(ScreenLockActivity.this,
							R.string.toast_password_is_wrong);
				}
				mPasswordDrawView.resetTouch();
			}

			@Override
			public void onDrawComplete(String first) {
			}
		});
		startService(new Intent(this, LockService.class));
		Logger.log("cost time --- > " + (System.currentTimeMillis() - mStartTime) + " notification listener initdata");

		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop() * 2;

		if (mBgImage != null) {
			mBgImage.setClickable(true);
		}
		updateNetworkState();

		// The random count carries over only when the stored lock date is today. Otherwise it
		// starts at 0.
		if (ScreenLockPrefs.isLockCurrentDateToday(this)) {
			mRandomCount = ScreenLockPrefs.getLockRandomCount(this);
		} else {
			mRandomCount = 0;
		}
		updateTimeDisplay();
		updateDateDisplay();
		setupSwipeTouch();
		initBackground();
		mWallpaperJson = ScreenLockPrefs.getWallpaperInfos(this);
		mWallpaperIndex = ScreenLockPrefs.getCurWallpaperIndex(this);
		refreshWallpaper(true);
		reportLockStats();

		boolean isServiceEnabled = ScreenLockUtils
				.isNotificationListenerEnabled(this);
		Logger.log("cost time --- > " + (System.currentTimeMillis() - mStartTime) + " notification listener " + isServiceEnabled);
		MobclickAgent.onEvent(this, "init_lock");
		if (ScreenLockUtils.isNotificationListenerEnabled(this)) {
			bindService(
					new Intent(this, MyNotificationListenerService.class),
					mNotificationConnection, Context.BIND_AUTO_CREATE);
		}

		setupAdSwipe();
		Logger.log("cost time --- > " + (System.currentTimeMillis() - mStartTime) + " notification listener ");

		// The image list needs JSON to show entries, so its listeners are attached only when a
		// list is available.
		if (mWallpaperJson != null) {
			Logger.log("add fragment --- >");
			try {
				final LockImageListLayout layout = (LockImageListLayout) mRootView
						.findViewByIdGeneric(R.id.rl_lockimg_list);
				layout.setOnItemClickListener(new LockImageListLayout.OnItemClickListener() {

					@Override
					public void onItemClick(View view, WallpaperInfo info) {
						try {
							// The cell's tag sets the index so the menu's next and previous
							// buttons continue from the chosen entry. The list slides away once
							// the image is set.
							mWallpaperIndex = (Integer) view.getTag();
						} catch (Exception e) {

						}
						loadAndSetWallpaper(info.getBigPic(), new Runnable() {

							@Override
							public void run() {
								toggleImageList(!mImageListShown);
							}
						});
					}

					@Override
					public void onAdClick() {
						// With a password set, the ad entry cannot be used to leave the lock
						// screen.
						if (!TextUtils.isEmpty(mPassword)) {
							return; // 有密码时不能退出
						}
						toggleImageList(!mImageListShown);
						finish();
					}

					@Override
					public void onRefresh() {
						// Refresh always requests a new list, even when the class matches the last
						// fetch, unlike refreshWallpaper.
						if (mWallpaperListRequest == null) {
							mWallpaperListRequest = new HttpGetTask();
							mWallpaperListRequest
									.setListener(ScreenLockActivity.this);
						}

						String str = ScreenLockPrefs
								.getWallpaperClass(ScreenLockActivity.this);
						if (str == null) {
							str = "";
						}
						String wallpaperLastApi = ScreenLockPrefs
								.getWallpaperLastApi(ScreenLockActivity.this);
						String api = "http://api.wallpaper-service.example/wallpaper/default/index?name=randomlocknew"
								+ ScreenLockUtils.buildAppInfoParams(ScreenLockActivity.this)
								+ "&randomCount=" + mRandomCount
								+ "&isUserInt=" + ScreenLockUtils.lockCount
								+ "&classid=" + str;
						mWallpaperListRequest.setUrl(api);
						try {
							mExecutor.submit(mWallpaperListRequest);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
			} catch (Exception e) {
				Logger.log("add fragment --- >" + e);
			}
		}
	}

	/**
	 * With a stored city id, the weather is fetched right away. Otherwise the city-code table is
	 * loaded and a location request runs on the executor. Its callback takes the part of the
	 * result before "-", removes a trailing 市, and refetches only when that name differs from
	 * mCityName.
	 */
	private void requestLocationWeather() {
		if (mCityId == null || TextUtils.isEmpty(mCityId.trim())) {
			if (sCityCodes == null) {
				sCityCodes = CityCodeLoader.loadCityCodes(this);

			}
			final LocationHelper locationHelper = new LocationHelper(
					this);
			locationHelper.setCallback(new LocationHelper.LocationCallback() {

				@Override
				public void onLocated(String result) {
					// When nothing can be split off, it fetches with no city (id "0"), and then
					// still goes on to parse the result.
					if (result.split("-") == null
							|| result.split("-").length == 0) {
						fetchWeather((String) null);
					}
					try {
						String cityName = result.split("-")[0];
						if (cityName.endsWith("市")) {
							cityName = cityName.substring(0,
									cityName.length() - 1);
						}
						if (!cityName.equals(mCityName)) {
							mCityName = cityName;
							try {
								fetchWeather(sCityCodes.get(cityName));
								ScreenLockPrefs.setWeatherCity(
										ScreenLockActivity.this,
										mCityName);
								ScreenLockPrefs.setWeatherId(
										ScreenLockActivity.this,
										sCityCodes.get(cityName));
							} catch (Exception e) {
								fetchWeather((String) null);
							} finally {
								// The table is dropped after each lookup attempt. A later lookup
								// or weather reply reloads it.
								sCityCodes = null;
							}
						}
					} catch (Exception e) {
					} finally {
						sCityCodes = null;
					}
				}

				@Override
				public void onFailed(String result) {
					Logger.log("get weather --- > location failed "
							+ result);
					fetchWeather((String) null);
				}

			});
			Logger.log("cost time --- > 2 " + (System.currentTimeMillis() - mStartTime) + " notification listener ");
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					locationHelper.requestLocation();
				}
			});
			Logger.log("cost time --- > 3 " + (System.currentTimeMillis() - mStartTime) + " notification listener ");
		} else {
			fetchWeather(mCityId);
		}
	}

	/**
	 * Marks the personal ad as loaded today before sending, so the request is made at most once a
	 * day. If the response's signature contains "true", its second space-separated token is opened
	 * in SearchWebActivity, with a fixed page as fallback. Errors are ignored.
	 */
	private void showPersonalAd() {
		ScreenLockPrefs.recordSpotLuomiLoadedToday(this);

		JSONObject json = new JSONObject();
		try {
			json.put("usid", "YOUR_USID");
		} catch (Exception e) {

		}
		VolleyManager.addPostRequest(mRequestQueue,
				"http://api.wallpaper-service.example/wallpaper/default/index?name=personal", json,
				UserInfoResourceList.class,
				new Response.Listener<UserInfoResourceList>() {
					@Override
					public void onResponse(UserInfoResourceList response) {
						try {
							UserInfoResource userinfo = response.userInfoResource;

							String signature = userinfo.getSignature();
							String url = "http://toutiao.eastday.com/?qid=YOUR_QID";
							try {
								String[] array = signature.split(" ");
								url = array[1];
							} catch (Exception e) {

							}
							if (userinfo.getSignature().contains("true")) {
								ScreenLockPrefs
										.recordSpotLuomiLoadedToday(ScreenLockActivity.this);
								Intent intent = new Intent(
										ScreenLockActivity.this,
										SearchWebActivity.class);
								intent.putExtra("url", url);
								startActivity(intent);
							}
						} catch (Exception e) {
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});

	}

	/**
	 * The ad strip follows a horizontal drag. On release it slides fully right when dragged past
	 * half the root width, and otherwise back to 0. It consumes the release only when it slides
	 * away. A plain tap shows a "swipe right" hint.
	 */
	private void setupAdSwipe() {
		mAdLayout.setClickable(true);
		mAdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtil2.showShortToast(ScreenLockActivity.this, "向右滑动打开");
			}
		});
		mAdLayout.setOnTouchListener(new View.OnTouchListener() {
			private float touchStartX;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				float x = event.getRawX();
				final int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					touchStartX = x;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					int trans;
					if (ViewHelper.getTranslationX(mAdLayout) > mRootView.getWidth() * 0.5f) {
						trans = mRootView.getWidth();
					} else {
						trans = 0;
					}
					AnimatorHelper.slide(trans, mAdLayout,
							AnimatorHelper.TYPE.HORIZONTAL, new Runnable() {

								@Override
								public void run() {
								}
							});
					return trans > 0 ? true : false;
				case MotionEvent.ACTION_MOVE:
					float offsetX = x - touchStartX;
					float progress = offsetX / mRootView.getWidth();
					ViewHelper.setTranslationX(mAdLayout, mRootView.getWidth() * progress);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void reportLockStats() {
		try {
			if (ScreenLockPrefs.isLockCurrentDateToday(this)) {
				return;
			}
			String url = ScreenLockUtils.getActiveHash(this)
					+ "&un="
					+ ScreenLockPrefs.getLockUn(this)
					+ "&randomcount="
					+ ScreenLockPrefs.getLockRandomCount(this)
					+ "&lock_count="
					+ ScreenLockPrefs.getLockLockCount(this)
					+ "&isUserInt=" + ScreenLockUtils.lockCount;
			JSONObject body = new JSONObject();
			body.put("model", "null");
			body.put("brands", "null");
			body.put("screen", "null");
			mStatsRequest = new HttpPostTask(url, body);
			mStatsRequest.setListener(this);
			new Thread(mStatsRequest).start();
		} catch (Exception e) {
		}
	}

	private void setupSwipeTouch() {
		// The main swipe handler sits on the background image. It always returns false so clicks
		// still reach the image view.
		mBgImage.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float rawX = event.getRawX();
				float rawY = event.getRawY();

				boolean isNoPassword = mPassword == null || mPassword.trim().length() == 0;

				// Every event is fed to the velocity tracker. The tracker is recycled at each
				// completed release, so one gesture's samples are not mixed with the next.
				trackVelocity(event);

				final int action = event.getAction() & MotionEvent.ACTION_MASK;
				switch (action) {
				// Touch down pauses the broadcast listeners and hides the web view and overlay.
				// When a password exists it hides dark mode and restarts the auto-lock timer at 8
				// s. It records the start point, stops the arrow hint and clears the charging
				// state.
				case MotionEvent.ACTION_DOWN:
					mTouchActive = true;
					sendBroadcast(new Intent("com.jalvaza.action.LUOMI_PAUSE"));
					sendBroadcast(new Intent("com.jalvaza.action.AYI_PAUSE"));

					sRecentlyTouched = true;

					if (mWebView != null) {
						mWebView.setVisibility(View.GONE);
					}
					if (mOverlayLayout != null) {
						mOverlayLayout.setVisibility(View.GONE);
					}

					Logger.log("on resume --- > 22 " + sRecentlyTouched + " "
							+ (mPassword != null));
					mHandler.removeCallbacks(mAutoLockRunnable);
					if (mPassword != null && !TextUtils.isEmpty(mPassword)) {
						hideDarkMode();
						mHandler.postDelayed(mAutoLockRunnable, 5000 + 3000);
					}

					mStartRawX = rawX;
					mStartRawY = rawY;
					mSwipeOffset = 0;
					mRootView.setmStartCenterX(mStartRawX);
					mRootView.setmStartCenterY(mStartRawY);
					int curType = mScrollType;
					mHandler.removeCallbacks(mArrowTicker);
					mBatteryView.setIsCharging(false);
					break;

				case MotionEvent.ACTION_MOVE:
					// Moves are ignored after a multi-touch until release. With the menu open the
					// offset is held at 0.
					if (!mPendingTouchUp) {
						hideDarkMode();
						if (mMenuOpen) {
							applySwipeOffsetNotify(0, mSwipeAxis);
							break;
						}
						if (mSwipeEffect == 2) {
							spawnRippleAt((int) rawX, (int) rawY);
						}
						float offetX = rawX - mStartRawX;
						float offetY = rawY - mStartRawY;
						// The axis is chosen once, by the larger distance after slop is passed.
						// For example, with slop 32 px, a move of dx 40 and dy 10 gives axis 1.
						// The offset is the distance divided by the root's measured size. With a
						// password set, the view is not moved.
						if (mSwipeAxis == 0) {
							if (Math.abs(offetX) > mTouchSlop
									|| Math.abs(offetY) > mTouchSlop) {
								if (Math.abs(offetX) > Math.abs(offetY)) {
									mSwipeAxis = 1;
								} else {
									mSwipeAxis = 2;
								}
							}
						}
						float offset = 0;
						if (mSwipeAxis == 2) {
							offset = offetY / mRootView.getMeasuredHeight();
						} else if (mSwipeAxis == 1) {
							offset = offetX / mRootView.getMeasuredWidth();
						}

						applySwipeOffset(offset, mSwipeAxis, !isNoPassword);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mTouchActive = false;

					long nowTouch = System.currentTimeMillis();
					Logger.log("on touch up --- > "
							+ (nowTouch - mLastTouchUpTime) + " "
							+ mSwipeAxis + " "
							+ ScreenLockPrefs.isDoubleTapLock(ScreenLockActivity.this));
					// Two releases within 1000 ms with no drag axis chosen count as a double tap.
					// If the preference allows, the device is then locked.
					if (nowTouch - mLastTouchUpTime > 1000) {
						mLastTouchUpTime = nowTouch;
					} else {
						if (mSwipeAxis == 0 && ScreenLockPrefs.isDoubleTapLock(ScreenLockActivity.this)) {
							mHandler.post(mLockNowRunnable);
						}
					}

					if (mMenuOpen) {
						animateMenu(false);
						break;
					}
					Logger.log("on new intent --- > touch up1" + mPendingTouchUp);
					// After a multi-touch gesture the swipe snaps back, with no unlock check.
					if (mPendingTouchUp) {
						mPendingTouchUp = false;
						animateSwipeBack();
						mHandler.post(mArrowTicker);
						break;
					}

					// Velocity is in px/s, capped at 5000. It is signed so that positive means the
					// allowed unlock direction for the scroll type, and type 4 uses the absolute
					// value.
					mVelocityTracker.computeCurrentVelocity(1000, 5000);
					float velocityX = mVelocityTracker.getXVelocity();
					float velocityY = mVelocityTracker.getYVelocity();
					if (mSwipeAxis == 1) {
						if (mScrollType == 1) {
							mSwipeVelocity = velocityX;
						}
						if (mScrollType == 0) {
							mSwipeVelocity = -velocityX;
						}
						if (mScrollType == 4) {
							mSwipeVelocity = Math.abs(velocityX);
						}
					} else if (mSwipeAxis == 2) {
						if (mScrollType == 3) {
							mSwipeVelocity = velocityY;
						}
						if (mScrollType == 2) {
							mSwipeVelocity = -velocityY;
						}
						if (mScrollType == 4) {
							mSwipeVelocity = Math.abs(velocityY);
						}
					}

					Logger.log("velocity --- > " + mSwipeVelocity
							+ " " + mSwipeOffset + " " + isNoPassword);
					// Release unlocks when |offset| is above 0.3 or velocity is above 1000. For
					// example, an offset of 0.2 with a fling of 1500 px/s still unlocks. With a
					// password, the pad fades in and the arrow and camera hide instead.
					if (Math.abs(mSwipeOffset) > 0.3f
							|| mSwipeVelocity > 1000) {
						if (isNoPassword) {
							mPasswordContainer.setVisibility(View.GONE);
							mCameraButton.setVisibility(View.VISIBLE);
							animateUnlockAndFinish();
						} else {
							mArrowView.setVisibility(View.GONE);
							mCameraButton.setVisibility(View.GONE);
							AnimatorHelper.fadeDefault(
									mPasswordContainer, true,
									new Runnable() {
										@Override
										public void run() {

										}
									});
						}
					} else {
						// Without a password a short swipe snaps back. With one, the view never
						// moved, so there is nothing to return.
						if (isNoPassword) {
							animateSwipeBack();
						}
						mHandler.post(mArrowTicker);
					}
					mSwipeVelocity = 0;
					recycleVelocityTracker();
					mRootView.setDrawingCacheEnabled(false);
					break;
				// A second finger marks the gesture as multi-touch, and its later moves and
				// release are handled as such.
				case MotionEvent.ACTION_POINTER_DOWN:
					mPendingTouchUp = true;
					Logger.log("on new intent --- > touch down2"
							+ mPendingTouchUp);
					break;
				case MotionEvent.ACTION_POINTER_UP:
					mPendingTouchUp = true;
					Logger.log("on new intent --- > touch up2"
							+ mPendingTouchUp);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Fades dark mode out over 300 ms and hides its time row during the fade. The end restores
	 * full alpha and the row so the layout is ready to show again. The animating flag keeps
	 * repeated moves from starting another fade.
	 */
	private void hideDarkMode() {
		if (mDarkModeLayout != null
				&& mDarkModeLayout.getVisibility() == View.VISIBLE
				&& !mDarkModeAnimating) {
			mDarkModeLayout.findViewById(R.id.ll_time_dark_mode)
					.setVisibility(View.GONE);
			AnimatorHelper.fade(mDarkModeLayout, 300, false,
					new Runnable() {

						@Override
						public void run() {
							mDarkModeAnimating = true;
						}
					}, new Runnable() {

						@Override
						public void run() {
							mDarkModeAnimating = false;
							mDarkModeLayout.setVisibility(View.GONE);
							ViewHelper.setAlpha(mDarkModeLayout, 1);
							mDarkModeLayout.findViewById(R.id.ll_time_dark_mode)
									.setVisibility(View.VISIBLE);
						}
					});
		}
	}

	/**
	 * Progress 0 puts the preview one root width to the left, off screen, with the button at rest.
	 * Progress 1 puts the preview in place with the button one width to the right. At width 1080
	 * and 0.5, the preview sits at -540 and the button at 540.
	 */
	private void moveRandomWallpaper(float prog) {
		if (mCurrentWallpaperLayout == null) {
			return;
		}
		ViewHelper.setTranslationX(mCurrentWallpaperLayout, mRootView.getWidth()
				* (prog - 1));
		ViewHelper.setTranslationX(mRandomWallpaperBtn, mRootView.getWidth()
				* prog);
		ViewHelper.setScaleX(mCurrentWallpaperLayout, 1);
		ViewHelper.setScaleY(mCurrentWallpaperLayout, 1);
		ViewHelper.setAlpha(mCurrentWallpaperLayout, 1);
	}

	/**
	 * Returns null when the download folder is missing. With a URL, the loader is asked first, and
	 * a copy is cached when saving is on. Otherwise the index is wrapped into the file count: with
	 * 3 files, 5 becomes 0 and -1 becomes 2. Files are sorted oldest first, and the first file
	 * that matches the URL's hash name or sits at the index is returned.
	 */
	private Bitmap loadLocalBitmap(String bigpic) {
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/jalvaza_download/lock_bitmap");
		if (!file.exists()) {
			return null;
		}
		String name = null;
		if (bigpic != null && !TextUtils.isEmpty(bigpic)) {
			name = bigpic.hashCode() + ".jpg";
			Bitmap b = ImageLoader2.getInstance().loadBitmap(bigpic);
			if (b != null) {
				if (!new File(file, name).exists() && mSaveBitmapEnabled) {
					saveBitmapToCache(bigpic.hashCode(), b);
				}
				return b;
			}
		}
		File[] files = file.listFiles();
		if (mWallpaperIndex >= files.length) {
			mWallpaperIndex = 0;
		}
		if (mWallpaperIndex < 0) {
			mWallpaperIndex = files.length - 1;
		}
		List<File> l = new ArrayList<File>();
		for (File f : files) {
			l.add(f);
		}
		Collections.sort(l, new Comparator<File>() {

			@Override
			public int compare(File lhs, File rhs) {
				long lhsTime = lhs.lastModified();
				long rhsTime = rhs.lastModified();
				return lhsTime < rhsTime ? -1 : (lhsTime == rhsTime ? 0 : 1);
			}
		});
		Logger.log("get local bitmap --- > " + mWallpaperIndex + " "
				+ files.length + " " + bigpic);
		for (int i = 0; i < l.size(); i++) {
			File f = l.get(i);
			if (name != null && f.getAbsolutePath().endsWith(name)) {
				return BitmapFactory.decodeFile(f.getAbsolutePath());
			}
			if (i != mWallpaperIndex || !f.isFile()) {
				continue;
			}
			return BitmapFactory.decodeFile(f.getAbsolutePath());
		}
		return null;
	}

	/**
	 * Files are named by the URL's hashCode plus ".jpg". An existing file counts as success
	 * without being rewritten. New files are written as JPEG at quality 100. The result is false
	 * on any exception.
	 */
	private boolean saveBitmapToCache(int hashCode, Bitmap b) {
		Logger.log("save bitmap --- > " + hashCode + " " + b);
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/jalvaza_download/lock_bitmap");
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(file, hashCode + ".jpg");
			if (!file.exists()) {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				boolean success = b.compress(Bitmap.CompressFormat.JPEG, 100,
						fos);
				fos.flush();
				fos.close();
				return success;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("save bitmap --- > " + hashCode + " " + e);
		}
		return false;
	}

	private void switchWallpaperAnimated() {
		final FrameLayout cur = mCurrentWallpaperLayout;
		ViewHelper.setPivotX(mCurrentWallpaperLayout,
				mCurrentWallpaperLayout.getWidth() * 0.5f);
		ViewHelper.setPivotY(mCurrentWallpaperLayout,
				mCurrentWallpaperLayout.getHeight() * 0.5f);
		final ImageView view = (ImageView) cur
				.findViewById(R.id.iv_random_wallpaper);
		// The button's drag fraction decides the direction: 0.3 or more moves forward and adopts
		// the preview. The preview is snapped to full first and then animated.
		final float v = ViewHelper.getTranslationX(mRandomWallpaperBtn)
				/ mRootView.getWidth();
		final boolean isForward = v >= 0.3f;
		float is = isForward ? 1 : 0;
		final float base = is - v;
		moveRandomWallpaper(1);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) cur.getLayoutParams();
		// Forward zoom scales the inset preview up to fill the screen. For example, a 150 px
		// margin on a 1620 px high preview gives zoom about 0.185, so the scale goes from 1 to
		// about 1.185 over 350 ms.
		final float zoom = lp.bottomMargin * 2.0f / cur.getMeasuredHeight();
		if (isForward) {
			ViewHelper.setTranslationX(mRandomWallpaperBtn, 0);
		}

		Logger.log("on lock setting changed --- > start " + zoom + " "
				+ lp.bottomMargin + " " + lp.topMargin + " "
				+ ViewHelper.getScaleX(cur) + " "
				+ ViewHelper.getScaleY(cur));

		AnimatorHelper.startAnimation(cur, 350, new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				Logger.log("on lock setting changed --- > " + value);
				cur.setVisibility(View.VISIBLE);
				if (isForward) {
					if (mWallpaperSwitching) {
						animation.cancel();
					}
					ViewHelper.setScaleX(cur, zoom * value.floatValue() + 1);
					ViewHelper.setScaleY(cur, 1 + zoom * value);
				} else {
					if (mWallpaperSwitching) {
						animation.cancel();
					}
					// The backward path slides the preview from v back to 0, because base is -v.
					moveRandomWallpaper(v + base * value.floatValue());
				}
			}
		}, new Runnable() {

			@Override
			public void run() {
				// Forward end: the preview's bitmap becomes the cropped background, and its URL
				// becomes the current one. The screenshot and cache copy are written on a
				// background thread. The preview then fades over 700 ms, is reset, and the next
				// preview loads.
				if (isForward) {
					if (view.getDrawable() instanceof BitmapDrawable) {
						final BitmapDrawable drawable = (BitmapDrawable) view
								.getDrawable();
						final String bigpic = ImageLoader2.getInstance()
								.getViewUrl(view);
						Logger.log("get imageview --- > " + bigpic);
						mCurrentBigPic = bigpic;
						final Bitmap bitmap = drawable.getBitmap();
						final Bitmap cropped = cropToScreen(bitmap);
						mRootView.setBackgroundDrawable(new BitmapDrawable(
								getResources(), cropped));
						updateMenuBlur();
						updateTimeDisplay();
						new Thread() {
							@Override
							public void run() {
								if (bitmap != null
										&& ScreenLockUtils.saveScreenshot(
												ScreenLockActivity.this,
												cropped)
										&& mSaveBitmapEnabled) {
									int hashCode = bigpic.hashCode();
									saveBitmapToCache(hashCode, bitmap);
								}
							}
						}.start();
					}
					// A new drag started, so the switch is abandoned. The preview is reset and
					// hidden and the next one loads.
					if (mWallpaperSwitching) {
						changeLockBitmap();
						ViewHelper.setScaleX(cur, 1);
						ViewHelper.setScaleY(cur, 1);
						ViewHelper.setAlpha(cur, 1);
						mWallpaperSwitching = false;
						cur.setVisibility(View.INVISIBLE);
						return;
					}
					AnimatorHelper.startAnimation(cur, 700, new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							if (mWallpaperSwitching) {
								animation.cancel();
							}
							Float value = (Float) animation.getAnimatedValue();
							Logger.log("on lock setting changed --- >"
									+ value + " " + cur.getVisibility());
							ViewHelper.setAlpha(cur, 1 - value.floatValue());
						}

					}, new Runnable() {

						@Override
						public void run() {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mWallpaperSwitching) {
										changeLockBitmap();
										ViewHelper.setScaleX(cur, 1);
										ViewHelper.setScaleY(cur, 1);
										ViewHelper.setAlpha(cur, 1);
										mWallpaperSwitching = false;
										cur.setVisibility(View.INVISIBLE);
										return;
									}
									cur.setVisibility(View.INVISIBLE);
									ViewHelper.setScaleX(cur, 1);
									ViewHelper.setScaleY(cur, 1);
									ViewHelper.setAlpha(cur, 1);
									ViewHelper.setTranslationX(mRandomWallpaperBtn, 0);
									moveRandomWallpaper(0);
									changeLockBitmap();
								}
							});
						}
					});
				} else {
					if (mWallpaperSwitching) {
						changeLockBitmap();
						ViewHelper.setScaleX(cur, 1);
						ViewHelper.setScaleY(cur, 1);
						ViewHelper.setAlpha(cur, 1);
						cur.setVisibility(View.INVISIBLE);
						mWallpaperSwitching = false;
						return;
					}
					changeLockBitmap();
					cur.setVisibility(View.INVISIBLE);
					ViewHelper.setScaleX(cur, 1);
					ViewHelper.setScaleY(cur, 1);
					ViewHelper.setAlpha(cur, 1);
					ViewHelper.setTranslationX(mRandomWallpaperBtn, 0);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							moveRandomWallpaper(0);
							cur.setVisibility(View.INVISIBLE);
						}
					});
				}
			}
		});
	}

	/**
	 * Blurs the root's bitmap background for the menu and the blur image view. The menu scale is
	 * screen height over blur height, so a 480 px high blur on a 1920 px screen gives 4.
	 * Non-bitmap or recycled backgrounds are skipped.
	 */
	private void updateMenuBlur() {
		Drawable bg = mRootView.getBackground();
		Logger.log("update menu layout bg --- > ");
		if (bg != null && bg instanceof BitmapDrawable) {
			Bitmap lockBitmap = ((BitmapDrawable) bg).getBitmap();
			if (lockBitmap != null && !lockBitmap.isRecycled()) {
				Bitmap blurBg = FileProviderUtils.blur(lockBitmap);
				mMenuLayout.setmBlurBg(blurBg);
				float scale = FileProviderUtils.getScreenHeight(this)
						/ (float) blurBg.getHeight();
				mMenuLayout.setmScale(scale);
				mMenuLayout.invalidate();

				mBgBlur.setImageBitmap(blurBg);
			}
		}
	}

	/**
	 * Touch down shows the mask and the menu and starts from -height when open or 0 when closed.
	 * Moving gives progress = -offset / height, clamped to [0, 1]. For example, dragging up 300 on
	 * a 600 px menu gives 0.5. The button and menu follow only while |offset| is at most the
	 * height. Release opens the menu at 0.5 or more.
	 */
	private void setupMenuButtonTouch() {
		if (mMenuBtn == null) {
			return;
		}
		mMenuBtn.setClickable(true);
		mMenuBtn.setOnTouchListener(new View.OnTouchListener() {
			float startTouchY;
			float startY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction() & MotionEvent.ACTION_MASK;
				float rawY = event.getRawY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mMenuMask.setVisibility(View.VISIBLE);
					mMenuBtn.setPressed(true);
					long now = System.currentTimeMillis();
					if (mMenuOpen) {
						ViewHelper.setAlpha(mMenuMask, 1);
						startY = -mMenuLayout.getMeasuredHeight();
					} else {
						ViewHelper.setAlpha(mMenuMask, 0);
						startY = 0;
					}
					mMenuLayout.setVisibility(View.VISIBLE);
					updateMenuBlur();
					startTouchY = rawY;
					Logger.log("on touch menu btn --- > " + startY + " "
							+ (System.currentTimeMillis() - now));
					break;
				case MotionEvent.ACTION_MOVE:
					float progress = 0;
					float offsetY = startY + rawY - startTouchY;
					progress = -offsetY / mMenuLayout.getMeasuredHeight();
					Logger.log("on touch menu btn --- 》" + rawY + " " + offsetY
							+ " " + progress + " "
							+ mMenuLayout.getMeasuredHeight());
					if (progress > 1) {
						progress = 1;
					}
					if (progress < 0) {
						progress = 0;
					}
					mMenuProgress = progress;
					ViewHelper.setAlpha(mMenuMask, progress);
					if (Math.abs(offsetY) <= mMenuLayout
							.getMeasuredHeight()) {
						ViewHelper.setTranslationY(v, offsetY);
						ViewHelper.setTranslationY(mMenuLayout, offsetY
								+ mMenuLayout.getMeasuredHeight());
						mMenuLayout.setProgress(progress);
					}

					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					boolean open = false;
					if (mMenuProgress >= 0.5f) {
						open = true;
					} else {
						open = false;
					}
					animateMenu(open);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Duration scales with the distance left: 200 ms × (1 − progress) to open, or 200 ms ×
	 * progress to close. For example, opening from 0.7 takes 60 ms. The end stores the final state
	 * and hides the mask and the menu on close.
	 */
	private void animateMenu(final boolean open) {
		Logger.log("on touch menu btn --- > " + open + " " + mMenuProgress);
		final int curY = (int) ViewHelper.getTranslationY(mMenuBtn);
		final int startContentY = (int) ViewHelper.getTranslationY(mMenuLayout);
		int targetContentY = 0;
		int targetY;
		float duration;
		if (open) {
			targetY = -mMenuLayout.getMeasuredHeight();
			duration = 1 - mMenuProgress;
		} else {
			targetContentY = mMenuLayout.getMeasuredHeight();
			duration = mMenuProgress;
			targetY = 0;
		}

		final int contentY = targetContentY - startContentY;
		final int transY = targetY - curY;
		final float base = duration;
		AnimatorHelper.startAnimation(mMenuLayout,
				(long) (200 * duration), new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float value = (Float) animation.getAnimatedValue();

						if (open) {
							ViewHelper.setAlpha(mMenuMask, mMenuProgress + base
									* value.floatValue());
							mMenuLayout.setProgress(mMenuProgress + base * value);
						} else {
							ViewHelper.setAlpha(mMenuMask, mMenuProgress - base
									* value.floatValue());
							mMenuLayout.setProgress(mMenuProgress - base * value);
						}
						ViewHelper.setTranslationY(mMenuBtn, curY + transY * value);
						ViewHelper.setTranslationY(mMenuLayout, startContentY + contentY
								* value);

					}

				}, new Runnable() {

					@Override
					public void run() {
						Logger.log("on touch menu btn --- > over --- >?" + open
								+ " " + mMenuProgress);
						mMenuOpen = open;
						if (open) {
							mMenuProgress = 1;
						} else {
							mMenuProgress = 0;
							mMenuMask.setVisibility(View.INVISIBLE);
							mMenuLayout.setVisibility(View.INVISIBLE);
						}
						mMenuBtn.setPressed(false);
					}
				});
	}

	/**
	 * Touch down switches preview layouts, parks the new one off screen, shows a loading or
	 * no-network hint, and sets the switching flag, which cancels any switch animation still
	 * running. The action is not masked, so pointer events fall to default.
	 */
	private void setupRandomWallpaperTouch() {
		if (mRandomWallpaperBtn == null) {
			return;
		}
		mRandomWallpaperBtn.setClickable(true);
		mRandomWallpaperBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				final float rawX = event.getRawX();
				final float rawY = event.getRawY();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					mHandler.removeCallbacks(mAutoLockRunnable);
					mDownX = rawX;
					mDownY = rawY;
					mWallpaperLayoutIndex = mWallpaperLayoutIndex == 0 ? 1 : 0;
					mCurrentWallpaperLayout = mWallpaperLayouts[mWallpaperLayoutIndex];
					mWallpaperHint = (TextView) mCurrentWallpaperLayout
							.findViewById(R.id.tv_random_wallpaper);
					mCurrentWallpaperLayout.setVisibility(View.VISIBLE);
					moveRandomWallpaper(0);
					if (NetworkUtil.isNetworkAvailable(ScreenLockActivity.this)) {
						mWallpaperHint.setText(R.string.loading_wallpaper);
					} else {
						mWallpaperHint
								.setText(R.string.can_not_load_wallpaper_for_no_internet);
					}

					mWallpaperSwitching = true;
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					mWallpaperSwitching = false;
					switchWallpaperAnimated();
					break;
				case MotionEvent.ACTION_MOVE:
					float offsetX = rawX - mDownX;
					float prog = offsetX / mRootView.getWidth();
					moveRandomWallpaper(prog);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	private void trackVelocity(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	protected void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * The flags are applied through a message, so they take effect after the current work on the
	 * main thread rather than inside it.
	 */
	public void postStatusBarFlags(boolean isHide) {
		int msgId = isHide ? 1009 : 1010;
		Message msg = mHandler.obtainMessage();
		msg.what = msgId;
		mHandler.sendMessage(msg);
	}

	/**
	 * Duration is 800 ms × |offset|, so an offset of 0.2 gives 160 ms and an offset of 0 ends at
	 * once. The end shows the web view and overlay again and sends the resume broadcasts.
	 */
	private void animateSwipeBack() {
		if (mAnimating) {
			return;
		}
		mAnimating = true;
		final int type = mSwipeAxis;
		mSwipeAxis = 0;
		final float start = mSwipeOffset;
		float end = 0;
		final float distance = end - start;
		Logger.log("velocity --- > lock" + mSwipeOffset + " " + distance);
		AnimatorHelper.startAnimation(mRootView,
				(long) (800 * Math.abs(mSwipeOffset)), new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float value = (Float) animation.getAnimatedValue();
						float curOrientation = start + distance * value;
						applySwipeOffsetNotify(curOrientation, type);
					}

				}, new Runnable() {

					@Override
					public void run() {
						if (mWebView != null) {
							mWebView.setVisibility(View.VISIBLE);
						}
						if (mOverlayLayout != null) {
							mOverlayLayout.setVisibility(View.VISIBLE);
						}
						mRootView.setDrawingCacheEnabled(false);
						mAnimating = false;
						sendBroadcast(new Intent("com.jalvaza.action.AYI_RESUME"));
						sendBroadcast(new Intent("com.jalvaza.action.LUOMI_RESUME"));
					}
				});
	}

	private void spawnRippleAt(final int x, final int y) {
		// Dots are limited to one every 20 ms. The colour comes from the background pixel under
		// the finger. Coordinates are used directly when they fit the bitmap, and otherwise are
		// divided by the width ratio, then clamped to the last pixel.
		if ((System.currentTimeMillis() - mLastSwipeTime) < 20) {
			return;
		}
		mLastSwipeTime = System.currentTimeMillis();
		Drawable bg = mRootView.getBackground();
		if (bg == null || !(bg instanceof BitmapDrawable)) {
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
		float scale = mRootView.getWidth() / (float) bitmap.getWidth();
		// pixel coordinates on the background bitmap
		int px;
		int py;
		if (x < bitmap.getWidth() && y < bitmap.getHeight()) {
			px = x;
			py = y;
		} else {
			px = (int) (x / scale);
			py = (int) (y / scale);
		}
		int color = bitmap.getPixel(px >= bitmap.getWidth() ? bitmap.getWidth() - 1 : px,
				py >= bitmap.getHeight() ? bitmap.getHeight() - 1 : py);
		DotView circleView = null;
		// Takes the first idle dot among the root's children. When all are busy, no dot is drawn.
		for (int i = 0; i < mRootView.getChildCount(); i++) {
			View child = mRootView.getChildAt(i);
			if (child instanceof DotView) {
				circleView = ((DotView) child);
				if (!circleView.isAnimating()) {
					break;
				} else {
					circleView = null;
				}
			}
		}
		if (circleView == null) {
			return;
		}

		final DotView rippleTarget = circleView;
		rippleTarget.setIsAnimating(true);

		final int unscaledSize = rippleTarget.getCurWidth();

		rippleTarget.setColor(color);
		rippleTarget.invalidate();
		rippleTarget.layout(x, y, x + unscaledSize, y + unscaledSize);
		rippleTarget.setVisibility(View.VISIBLE);
		// The dot drifts by a random dx in [-5s, 5s] and dy in [-5s, 0] over 1500 ms while fading.
		// For example, size 60 gives dx in [-300, 300] and dy in [-300, 0]. It is freed on the
		// main thread at the end.
		float offset = -5 * unscaledSize;
		final float fx = RandomUtil.randomFloatInRange(offset, 5 * unscaledSize);
		final float fy = RandomUtil.randomFloatInRange(offset, 0);
		AnimatorHelper.startAnimation(rippleTarget, 1500, new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (rippleTarget.getVisibility() != View.VISIBLE) {
					rippleTarget.setVisibility(View.VISIBLE);
				}
				Float value = (Float) animation.getAnimatedValue();
				rippleTarget.layout((int) (x + fx * value),
						(int) (y + fy * value),
						(int) (x + fx * value + unscaledSize),
						(int) (y + fy * value + unscaledSize));

				if (Build.VERSION.SDK_INT >= 14) {
					rippleTarget.setAlpha(1 - value);
				}
				rippleTarget.invalidate();
			}

		}, new Runnable() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						rippleTarget.setIsAnimating(false);
					}
				});
			}
		});
	}

	/**
	 * Creates 90 invisible dots of random size from 15 to 40 dp, only when the effect is 2 at view
	 * creation. A later change in onResume does not add them.
	 */
	private void createRippleViews() {
		long startTime = System.currentTimeMillis();
		mSwipeEffect = PrefsHelper
				.getInt2(ScreenLockActivity.this,
						"swipe_effect", 3);
		if (mSwipeEffect == 2) {
			for (int i = 0; i < 90; i++) {
				DotView circleView = new DotView(this);
				int size = DisplayUtils
						.dip2px(this, RandomUtil.randomIntInRange(15, 40));
				circleView.setSize(size, size);
				ViewHelper.setAlpha(circleView, 0);
				mRootView.addView(circleView);
			}
		}
		long endTime = System.currentTimeMillis();
		Logger.log("circle view count --- > " + (endTime - startTime));
	}

	/**
	 * Animates from the current offset to ±1, or ±2 with effect 4, in the offset's sign, with 0
	 * counting as positive. For example, -0.4 with effect 3 moves -0.6 in 300 ms. The end removes
	 * the lock view, stamps sLastUnlockTime and finishes.
	 */
	private void animateUnlockAndFinish() {
		if (mAnimating) {
			return;
		}
		mAnimating = true;
		if (mOverlayLayout != null) {
			mOverlayLayout.setVisibility(View.GONE);
		}
		final int type = mSwipeAxis;
		mSwipeAxis = 0;
		boolean startEffect = false;
		if (mSwipeEffect == 4) {
			startEffect = true;
		}
		long duration = startEffect ? 500 : 300;
		final float start = mSwipeOffset;
		float targetAngle;
		if (start < 0) {
			targetAngle = startEffect ? -2 : -1;
		} else {
			targetAngle = startEffect ? 2 : 1;
		}
		final float distance = targetAngle - start;
		Logger.log("on touch activity --- > " + mSwipeOffset + " " + distance);
		AnimatorHelper.startAnimation(mRootView, duration,
				new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						Float value = (Float) animation.getAnimatedValue();
						float curOrientation = start + distance * value;
						applySwipeOffsetNotify(curOrientation, type);
					}

				}, new Runnable() {

					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								ScreenLockUtils.removeLockView(
										ScreenLockActivity.this, mRootView);
								mAnimating = false;
								ScreenLockActivity.sLastUnlockTime = System.currentTimeMillis();
								Logger.log("on new intent --- > destory " + mSwipeOffset
										+ " " + mSwipeVelocity);
								finish();
							}
						});
					}
				});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event is consumed and handled on release. An open menu closes. A visible
		// password pad is hidden by calling onResume. A hidden root finishes, and otherwise the
		// image list toggles.
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
			return super.dispatchKeyEvent(event);
		}
		if (KeyEvent.ACTION_UP == event.getAction()) {
			if (mMenuOpen) {
				animateMenu(false);
			} else {
				if (mPasswordContainer.getVisibility() == View.VISIBLE) {
					onResume();
				} else if (mRootView.getVisibility() != View.VISIBLE) {
					Logger.log("on ad loaded --- > touch");
					finish();
				} else {
					toggleImageList(!mImageListShown);
				}

			}
		}
		return true;
	}

	/**
	 * Ignored while a slide is running. Showing fills the list's JSON if empty, places it off the
	 * right edge and slides it to 0. Hiding slides it out by its width. The shown flag is updated
	 * only when the slide ends.
	 */
	private void toggleImageList(final boolean isShow) {
		if (mImageListAnimating) {
			return;
		}
		mImageListAnimating = true;
		View platerView = mRootView
				.findViewByIdGeneric(R.id.rl_lockimg_list);
		if (isShow) {
			LockImageListLayout layout = (LockImageListLayout) mRootView
					.findViewByIdGeneric(R.id.rl_lockimg_list);
			if (TextUtils.isEmpty(layout.getJsonStr())) {
				layout.setJsonStr(mWallpaperJson);
			}
			platerView.setVisibility(View.VISIBLE);
			ViewHelper.setTranslationX(platerView, mRootView.getMeasuredWidth());
		}
		AnimatorHelper.slide(isShow ? 0 : platerView.getMeasuredWidth(),
				platerView, AnimatorHelper.TYPE.HORIZONTAL, new Runnable() {

					@Override
					public void run() {
						mImageListAnimating = false;
						mImageListShown = isShow;
						if (isShow) {
							MobclickAgent.onEvent(ScreenLockActivity.this,
									"lock_screen_img_list");
						}
					}
				});
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev) {
		// Logs the event's fields and passes it on unchanged.
		final int action = ev.getAction();
		final float x = ev.getX();
		final float y = ev.getY();
		final long downTime = ev.getDownTime();
		final long eventTime = ev.getEventTime();
		final float xPrecision = ev.getXPrecision();
		final float yPrecision = ev.getYPrecision();
		final float pressure = ev.getPressure();
		final float size = ev.getSize();
		final int metaState = ev.getMetaState();
		final int deviceId = ev.getDeviceId();
		final int edgeFlags = ev.getEdgeFlags();
		Logger.log("velocity --- > " + action + "\r\n " + x + "\r\n " + y
				+ "\r\n " + downTime + "\r\n " + eventTime + "\r\n "
				+ xPrecision + "\r\n " + yPrecision + "\r\n " + pressure
				+ "\r\n " + size + "\r\n " + metaState + "\r\n " + deviceId
				+ "\r\n " + edgeFlags + "\r\n "
				+ System.currentTimeMillis());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		sRecentlyTouched = false;
		Intent intent = new Intent("com.jalvaza.action.INSTALL_APK");
		sendBroadcast(intent);
		// Persists the auto-change flag, the current URL and the index, and rolls the two snapshot
		// preferences back to their values from onCreate.
		ScreenLockPrefs.setWallpaperAutoChange(this, mAutoChange);
		ScreenLockPrefs.setLastSettedWallpaperUrl(this, mCurrentBigPic);
		ScreenLockPrefs.setCurWallpaperIndex(this, mWallpaperIndex);
		mHandler.removeCallbacks(mAutoLockRunnable);
		restoreSavedPrefs();
		for (FrameLayout layout : mWallpaperLayouts) {
			((ImageView) layout.findViewById(R.id.iv_random_wallpaper))
					.setImageBitmap(null);
		}

		// Clears the preview images and recycles the background bitmap before detaching it, so the
		// root must not draw that drawable afterwards.
		if (mRootView.getBackground() != null
				&& mRootView.getBackground() instanceof BitmapDrawable) {
			try {
				((BitmapDrawable) mRootView.getBackground()).getBitmap().recycle();
			} catch (Exception e) {

			}
		}
		mRootView.setBackgroundDrawable(null);
		ImageLoader2.getInstance().clearCache();
		ScreenLockPrefs.setLockRandomCount(this, mRandomCount);

		boolean startLauncher = getIntent().getBooleanExtra(
				"need_launcher_when_finish", false);
		Logger.log("on new intent --- > destory " + mNeedLock + " "
				+ startLauncher);
		// The finish receiver is registered in onCreate and released here. Unbinding throws if the
		// service was never bound, and that exception is caught.
		unregisterReceiver(mFinishReceiver);
		mRequestQueue.stop();
		mExecutor.shutdown();

		try {
			unbindService(mNotificationConnection);
		} catch (Exception e) {
		}
	}

	/**
	 * "HH:mm" text such as "09:45" splits into '0', '9', '4' and '5', skipping the colon at index
	 * 2. Each digit indexes the digit icon names. Child 2 gets the separator icon. The dark layout
	 * must have at least as many children as the main one.
	 */
	private void updateTimeDisplay() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String timeText = format.format(new Date());
		mTimeText.setText(timeText);
		String first = timeText.substring(0, 1);
		String second = timeText.substring(1, 2);
		String third = timeText.substring(3, 4);
		String fourth = timeText.substring(4);
		Logger.log("sub string time --- > " + first + " " + second + " "
				+ third + " " + fourth);

		for (int i = 0, len = mTimeDigitsLayout.getChildCount(); i < len; i++) {
			ImageView iv = (ImageView) (mTimeDigitsLayout.getChildAt(i));
			ImageView dark = (ImageView) (mTimeDigitsDarkLayout.getChildAt(i));
			Drawable d = null;
			if (i == 0) {
				d = DrawableLoader
						.loadDrawable(
								this,
								LockResourceNames.timeNumberIcons[Integer
										.valueOf(first)]);
			} else if (i == 1) {
				d = DrawableLoader
						.loadDrawable(this,
								LockResourceNames.timeNumberIcons[Integer
										.valueOf(second)]);
			} else if (i == 2) {
				d = DrawableLoader.loadDrawable(this, "icon_time_point");
			} else if (i == 3) {
				d = DrawableLoader.loadDrawable(this,
						LockResourceNames.timeNumberIcons[Integer
								.valueOf(third)]);
			} else if (i == 4) {
				d = DrawableLoader.loadDrawable(this,
						LockResourceNames.timeNumberIcons[Integer
								.valueOf(fourth)]);
			}
			iv.setImageDrawable(d);
			dark.setImageDrawable(d);
		}
	}

	private void updateDateDisplay() {
		String pattern = getString(R.string.date_format);
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		String formatted = format.format(new Date());
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so index 0 picks the array's first weekday name.
		int index = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		String[] weekdays = getResources().getStringArray(R.array.weekdays);
		String curDate = index >= 0 ? weekdays[index] : null;
		mDateText.setText(formatted + " " + curDate);
	}

	/**
	 * Called from onResume and undone by unregisterReceivers in onPause. The notification receiver
	 * is registered only on API 19 and above, and unregistered under the same check.
	 */
	private void registerReceivers() {
		mReceiversRegistered = true;
		IntentFilter timeFilter = new IntentFilter();
		timeFilter.addAction(Intent.ACTION_TIME_TICK);
		timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
		timeFilter.addAction(Intent.ACTION_DATE_CHANGED);
		timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		registerReceiver(mTimeReceiver, timeFilter);

		IntentFilter batteryFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		batteryFilter.addAction(Intent.ACTION_BATTERY_LOW);
		batteryFilter.addAction(Intent.ACTION_BATTERY_OKAY);
		batteryFilter.addAction(Intent.ACTION_POWER_CONNECTED);
		batteryFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);

		registerReceiver(mBatteryReceiver, batteryFilter);

		IntentFilter networkFilter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkReceiver, networkFilter);

		IntentFilter notificationFilter = new IntentFilter(
				"com.simpletools.screenlock.ACTION_UPDATE_NOTIFICATION");
		notificationFilter.addAction("com.simpletools.screenlock.ACTION_ONLY_BAIDUNOTIFICATION");
		if (Build.VERSION.SDK_INT >= 19) {
			registerReceiver(mNotificationReceiver, notificationFilter);
		}
	}

	private void unregisterReceivers() {
		if (!mReceiversRegistered) {
			return;
		}
		unregisterReceiver(mTimeReceiver);
		unregisterReceiver(mBatteryReceiver);
		unregisterReceiver(mNetworkReceiver);
		if (Build.VERSION.SDK_INT >= 19) {
			unregisterReceiver(mNotificationReceiver);
		}
		mReceiversRegistered = false;
	}

	/**
	 * Uses a screenLock folder on external storage when mounted, and the cache directory
	 * otherwise. A cropped tmpFile.png becomes the background when it decodes, and the default
	 * wallpaper is used otherwise. The menu blur is then rebuilt.
	 */
	private void initBackground() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mLockDir = new File(
					Environment.getExternalStorageDirectory() + "/screenLock");
		} else {
			mLockDir = getCacheDir();
		}
		if (!mLockDir.exists()) {
			mLockDir.mkdirs();
		}
		mTmpFile = new File(mLockDir, "tmpFile.png");
		if (mTmpFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(mTmpFile.getAbsolutePath());
			updateStatusBarTint(bitmap);
			if (bitmap != null && !bitmap.isRecycled()) {
				mRootView.setBackgroundDrawable(new BitmapDrawable(this.getResources(), bitmap));
			} else {
				setDefaultWallpaperBg();
			}
		} else {
			setDefaultWallpaperBg();
		}
		updateMenuBlur();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returns from the overlay permission screen. 123 returns a picked image to
		// crop, and the lock view is added back on cancel. 124 returns the crop, which clears the
		// stored URL and reloads the background. 1999 means a city was chosen, and the weather is
		// fetched for it.
		if (requestCode == 1) {
			if (Settings.canDrawOverlays(this)) {
				Logger.log("");
				sOverlayGranted = true;
				sendBroadcast(new Intent("com.zzb.exmaple.ACTION_OTHER_START_LOCK"));
				finish();
			}
		} else if (123 == requestCode) {
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				if (uri != null) {
					cropImage(uri);
				}
			} else {
				ScreenLockUtils.addLockView(this, mRootView);
			}
		} else if (124 == requestCode) {
			if (resultCode == RESULT_OK) {
				ScreenLockPrefs.setLastSettedWallpaperUrl(this, "");
				Logger.log("next or previous --- > "
						+ ScreenLockPrefs.getLastSettedWallpaperUrl(this));
				initBackground();
			}
			ScreenLockUtils.addLockView(this, mRootView);
		} else if (1999 == requestCode && resultCode == RESULT_OK) {
			String cityId = ScreenLockPrefs.getWeatherId(this);
			Logger.log("weather id --- > " + cityId);
			if (!TextUtils.isEmpty(cityId)) {
				mCityName = ScreenLockPrefs.getWeatherCity(this);
			} else {
				mCityName = null;
			}
			fetchWeather(cityId);
		}
	}

	/**
	 * Starts the system crop action with an aspect equal to the window's size, writing a PNG to
	 * tmpFile.png through a provider URI. The result comes back as request 124.
	 */
	public void cropImage(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mLockDir = new File(
					Environment.getExternalStorageDirectory() + "/screenLock");
		} else {
			mLockDir = getCacheDir();
		}
		if (!mLockDir.exists()) {
			mLockDir.mkdirs();
		}
		mTmpFile = new File(mLockDir, "tmpFile.png");
		try {
			if (!mTmpFile.exists()) {
				mTmpFile.createNewFile();
			}
		} catch (Exception e) {

		}
		View contentView = getWindow().getDecorView();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", contentView.getMeasuredWidth());
		intent.putExtra("aspectY", contentView.getMeasuredHeight());
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProviderUtils.getUriForFile(this, mTmpFile));
		intent.putExtra("scale", true);
		startActivityForResult(intent, 124);
	}

	@Override
	protected void onPause() {
		// Stops analytics, receivers, the arrow hint and the step sensor, which onResume starts
		// again.
		Logger.log("on new intent --- > pause " + mSwipeOffset);
		super.onPause();
		long now = System.currentTimeMillis();
		ScreenLockUtils.pauseAnalytics(this);
		unregisterReceivers();
		mHandler.removeCallbacks(mArrowTicker);
		Logger.log("on new intent --- > pause " + mNeedLock + " "
				+ (System.currentTimeMillis() - now) + " "
				+ getIntent().getStringExtra("intent_action") + " "
				+ mCurrentBigPic);
		unregisterStepSensor();
		ScreenLockPrefs.isWallpaperAutoChange(this);
	}

	/**
	 * Every exit path, including the early finish in onCreate, destroys the web view, removes the
	 * lock view, releases the flashlight and sends the destroy broadcasts.
	 */
	@Override
	public void finish() {
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		if (mRootView != null) {
			ScreenLockUtils.removeLockView(this, mRootView);
		}
		FlashlightHelper.release(this);
		if (mOverlayLayout != null) {
			mOverlayLayout.setVisibility(View.GONE);
		}
		sendBroadcast(new Intent("com.jalvaza.action.AYI_DESTROY"));
		sendBroadcast(new Intent("com.jalvaza.action.LUOMI_DESTROY"));
		super.finish();
	}

	private void unregisterStepSensor() {
		try {
			if (mStepSensor != null) {
				((SensorManager) getSystemService(Context.SENSOR_SERVICE))
						.unregisterListener(mStepListener, mStepSensor);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Registration depends on ScreenLockUtils.hasProximitySensor. The step counter is then read at
	 * the fastest rate until onPause.
	 */
	private void registerStepSensor() {
		if (!ScreenLockUtils.hasProximitySensor(this)) {
			return;
		}
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mStepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
		sensorManager.registerListener(mStepListener, mStepSensor,
				SensorManager.SENSOR_DELAY_FASTEST);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAutoChange = ScreenLockPrefs.isWallpaperAutoChange(this);
		// Within 1.5 s of an unlock that followed a touch, the whole resume is skipped, including
		// receiver registration.
		if (sRecentlyTouched
				&& System.currentTimeMillis() - sLastUnlockTime < 1500) {
			return;
		}
		mHideStatusBar = PrefsHelper.getBoolean2(this, "hide_statusbar", true);
		postStatusBarFlags(mHideStatusBar);
		if (mTimeText != null) {
			updateTimeDisplay();
			updateDateDisplay();
		}
		mSaveBitmapEnabled = ScreenLockPrefs.isSaveOnLineBitmap(this);
		mScrollType = PrefsHelper.getInt2(this, "swipe_orientation", 4);
		mSwipeEffect = PrefsHelper.getInt2(this, "swipe_effect", 3);
		if (mArrowView != null) {
			mArrowView.setmScrollType(mScrollType);
		}
		if (mCameraButton != null) {
			mCameraButton.setVisibility(View.VISIBLE);
		}
		// A pending clear request resets the background to the default wallpaper and drops the
		// flag.
		if (PrefsHelper.getBoolean2(this, "need_clear_bitmap", false)
				&& mTmpFile != null && !mTmpFile.exists()) {
			PrefsHelper.put(this, "need_clear_bitmap", false);
			if (mRootView != null) {
				setDefaultWallpaperBg();
			}
			if (mTmpFile != null && mTmpFile.exists()) {
				mTmpFile.delete();
			}
		}
		boolean darkMode = ScreenLockPrefs.isNeedDarkMode(this);
		if (mDarkModeLayout != null) {
			if (darkMode) {
				mDarkModeLayout.setVisibility(View.VISIBLE);
			} else {
				mDarkModeLayout.setVisibility(View.GONE);
			}
		}
		if (mPasswordContainer != null) {
			mPassword = PrefsHelper.getString(this, " passowrd", null);
			// Scales the password pad down so its bottom meets the menu button's top. For example,
			// top 800, bottom 1500 and menu top 1400 give 600 / 700, about 0.857. Type 1 shows the
			// pattern view, and other types show the digit input. The pad stays hidden until a
			// swipe.
			if (mPasswordContainer.getBottom() > 0
					&& mPasswordContainer.getBottom() >= mMenuBtn.getTop()) {
				float height = mPasswordContainer.getBottom()
						- mPasswordContainer.getTop();
				float scale = (mMenuBtn.getTop() - mPasswordContainer.getTop())
						/ height;
				ViewHelper.setScaleY(mPasswordContainer, scale);
				ViewHelper.setScaleX(mPasswordContainer, scale);
			}
			if (ScreenLockPrefs.getPasswordType(this) == 1) {
				mPasswordContainer.findViewById(
						R.id.layout_lock_password_contain_input).setVisibility(
						View.GONE);
				mPasswordContainer.findViewById(
						R.id.pdv_image_password_activity_screen_lock)
						.setVisibility(View.VISIBLE);
			} else {
				mPasswordContainer.findViewById(
						R.id.layout_lock_password_contain_input).setVisibility(
						View.VISIBLE);
				mPasswordContainer.findViewById(
						R.id.pdv_image_password_activity_screen_lock)
						.setVisibility(View.GONE);
			}
			mPasswordContainer.setVisibility(View.GONE);
		}
		if (mCameraButton != null) {
			if (mPassword != null && mPassword.length() >= 4) {
				mCameraButton.setVisibility(View.GONE);
			} else {
				mCameraButton.setVisibility(View.VISIBLE);
			}
		}
		// The auto-lock check runs 3 s after each resume.
		mHandler.removeCallbacks(mAutoLockRunnable);
		mHandler.postDelayed(mAutoLockRunnable, 3000);
		if (mScrollType == 4 && mArrowView != null) {
			mArrowView.setVisibility(View.GONE);
		}
		if (mArrowView != null) {
			mHandler.post(mArrowTicker);
		}
		if (mRootView != null) {
			mRootView.setEffectType(mSwipeEffect);
		}
		registerReceivers();
		if (mNotificationList != null) {
			updateNotificationList(ScreenLockUtils
					.isNotificationListenerEnabled(this));
		}
		// A step count passed in the intent is shown straight away, before the sensor delivers a
		// reading.
		String stepText = getIntent().getStringExtra("intent_step");
		if (stepText != null && !TextUtils.isEmpty(stepText)
				&& mStepText != null && ScreenLockPrefs.isShowStepCount(this)) {
			mRootView.findViewByIdGeneric(R.id.rl_step_screen_lock)
					.setVisibility(View.VISIBLE);
			mStepText.setText(stepText);
		}
		registerStepSensor();
		ScreenLockUtils.resumeAnalytics(this);
	}

	/**
	 * Prefers a bundled "default_wallpaper" drawable. Otherwise it draws the system wallpaper
	 * centred into a screen-sized bitmap. For example, a 2160-wide wallpaper on a 1080 screen gets
	 * bounds from -540 to 1620. Only the system-wallpaper path stores "default" as the URL.
	 */
	private void setDefaultWallpaperBg() {
		long start = System.currentTimeMillis();
		int identifier = getResources().getIdentifier("default_wallpaper",
				"drawable", getPackageName());
		Logger.log("set wallpaper as bg for screenlock --- > " + identifier);
		if (identifier > 0) {
			setBackgroundBitmap(BitmapFactory.decodeResource(getResources(),
					identifier));
			return;
		}
		WallpaperManager manager = WallpaperManager.getInstance(this);
		try {
			Drawable wallpaper = manager.getDrawable();
			Bitmap bitmap = Bitmap.createBitmap(
					FileProviderUtils.getScreenWidth(this),
					FileProviderUtils.getScreenHeight(this),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			bitmap.getWidth();
			wallpaper.setBounds(
					-(wallpaper.getIntrinsicWidth() - bitmap.getWidth()) / 2,
					0,
					wallpaper.getIntrinsicWidth()
							- (wallpaper.getIntrinsicWidth() - bitmap
									.getWidth()) / 2, bitmap.getHeight());
			wallpaper.draw(canvas);
			mRootView.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bitmap));
		} catch (Exception e) {
			Logger.log("set wallpaper as bg for screenlock --- > " + e);
			try {
				mRootView.setBackgroundDrawable(manager.getDrawable());
			} catch (Exception e2) {
			}
		}
		ScreenLockPrefs.setLastSettedWallpaperUrl(this, "default");
		Logger.log("set wallpaper as bg for screenlock --- > "
				+ (System.currentTimeMillis() - start));
	}

	private void setBackgroundBitmap(Bitmap bitmap) {
		setBackgroundBitmapWithSave(bitmap, false);
	}

	/**
	 * Crops to the screen's shape before setting the background. When save is true, the cropped
	 * image is also saved as a screenshot on a background thread.
	 */
	private void setBackgroundBitmapWithSave(Bitmap bitmap, boolean save) {
		final Bitmap cropped = cropToScreen(bitmap);
		mRootView.setBackgroundDrawable(new BitmapDrawable(getResources(),
				cropped));
		if (save) {
			new Thread() {
				@Override
				public void run() {
					ScreenLockUtils.saveScreenshot(ScreenLockActivity.this,
							cropped);
				}
			}.start();
		}
	}

	private void updateStatusBarTint(Bitmap bitmap) {
		// When the status bar is hidden, a fixed tint is used. Otherwise a custom preference
		// colour wins. Failing that, the average of the blurred pixels picks a light tint below
		// 0xFF777777 and a dark one otherwise.
		if (mHideStatusBar) {
			mNotificationIcon.setBackgroundColor(0x22000000);
			return;
		}
		try {
			Bitmap blurred = FileProviderUtils.blur(bitmap);
			int width = blurred.getWidth();
			int height = blurred.getHeight();
			int[] pixels = new int[width * height];
			blurred.getPixels(pixels, 0, width, 0, 0, width, height);
			int sum = 0;
			for (int i = 0; i < pixels.length; i++) {
				sum += pixels[i] & ~0;
			}
			int average = sum / pixels.length;
			if (ScreenLockPrefs.getStatusBarColor(this) != 0x22000000) {
				mNotificationIcon.setBackgroundColor(ScreenLockPrefs
						.getStatusBarColor(this));
			} else if (average < 0xFF777777) {
				mNotificationIcon.setBackgroundColor(0x22FFFFFF);
			} else {
				mNotificationIcon.setBackgroundColor(0x22000000);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Keeps the full height and cuts a centred strip of screen aspect. For example, a 1920x1080
	 * bitmap on a 1080x1920 screen gives a width of 607 at x 656. Null or recycled input returns
	 * null.
	 */
	private Bitmap cropToScreen(Bitmap bitmap) {
		System.currentTimeMillis();
		if (bitmap != null && !bitmap.isRecycled()) {
			float ratio = ScreenLockUtils.getScreenWidth(this)
					/ (float) FileProviderUtils.getScreenHeight(this);
			int width = (int) (bitmap.getHeight() * ratio);
			Bitmap cropped = Bitmap.createBitmap(bitmap,
					(bitmap.getWidth() - width) / 2, 0, width,
					bitmap.getHeight());
			updateStatusBarTint(cropped);
			return cropped;
		}
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Called from the HTTP task threads. The reply is routed by task id to the weather, statistics
	 * or wallpaper-list handling.
	 */
	@Override
	public void onResponse(int taskId, HttpResponse response) {
		if (mWeatherRequest != null && taskId == mWeatherRequest.getTaskId()) {
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					String str = EntityUtils.toString(response.getEntity(),
							"UTF-8");
					Logger.log("get weather data --- > str " + str);
					JSONObject json = new JSONObject(str);
					new JSONObject(str);
					JSONObject weather = json.getJSONObject("weather_info");
					final String cityName = weather.getString("city");
					final String cityid = weather.getString("cityid");
					final String cur_temp = weather.getString("cur_temp");
					final String cur_weather = weather.getString("cur_weather");
					final String cur_weather_pic = weather
							.getString("cur_weather_pic");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// An unknown city name is found by reverse lookup of the reply's city
							// id in the code table. A missing city id is filled from the reply and
							// persisted.
							if (mCityName == null
									|| TextUtils.isEmpty(mCityName.trim())) {
								if (sCityCodes == null) {
									sCityCodes = CityCodeLoader.loadCityCodes(ScreenLockActivity.this);
								}
								if (sCityCodes != null) {
									Logger.log("get weather --- > city ? "
											+ sCityCodes.size());
								}
								for (Map.Entry<String, String> e : sCityCodes
										.entrySet()) {
									if (cityid.equals(e.getValue())) {
										mCityName = e.getKey();
										ScreenLockPrefs.setWeatherCity(ScreenLockActivity.this,
												mCityName);
										break;
									}
								}
							}
							if (mCityId == null
									|| TextUtils.isEmpty(mCityId.trim())) {
								mCityId = cityid;
								ScreenLockPrefs.setWeatherId(ScreenLockActivity.this, mCityId);
							}
							mWeatherText.setText(mCityName + " " + cur_weather + " "
									+ cur_temp + "°");
						}
					});
				} catch (Exception e) {
					Logger.log("get weather data --- > str " + e);
					e.printStackTrace();
				}
			}
		}
		// A statistics reply records today's date and zeroes the counters, so reportLockStats
		// sends again only on a later day.
		if (mStatsRequest != null && taskId == mStatsRequest.getTaskId()) {
			ScreenLockPrefs.updateLockCurrentDate(this);
			ScreenLockPrefs.setLockRandomCount(this, 0);
			ScreenLockPrefs.setLockLockCount(this, 0);
		} else if (mWallpaperListRequest != null
				&& taskId == mWallpaperListRequest.getTaskId()) {
			// Records the class used for this list, so refreshWallpaper reuses the cache until the
			// class changes, and caches the JSON for the image list.
			String wallpaperClass = ScreenLockPrefs.getWallpaperClass(this);
			ScreenLockPrefs.setWallpaperLastApi(this, wallpaperClass == null ? ""
					: wallpaperClass);
			try {
				String json = EntityUtils
						.toString(response.getEntity(), "UTF-8");
				ScreenLockPrefs.setWallpaperInfos(this, json);
				mWallpaperJson = json;

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						((LockImageListLayout) mRootView
								.findViewByIdGeneric(R.id.rl_lockimg_list))
								.setJsonStr(mWallpaperJson);
					}
				});

				if (ScreenLockPrefs
						.isWallpaperAutoChange(ScreenLockActivity.this)
						&& (!ScreenLockPrefs.isWallpaperAutoChangeOnlyWifi(
								ScreenLockActivity.this) || NetworkUtil.isWifi())) {
					// load next image
					loadWallpaperAt(mWallpaperIndex);
				}
				// Each call fills the preview layout for its index (index % 2) and moves forward,
				// so the two calls fill both previews.
				applyWallpaper(mWallpaperIndex);

				applyWallpaper(mWallpaperIndex);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Offline loader. An index out of range wraps and retries. A valid entry moves the index and
	 * count forward. A local file is tried first, and a download on the executor follows, which is
	 * set and cached. A JSON error leaves bigPic null, so loadLocalBitmap falls back to the file
	 * at the index.
	 */
	private void loadWallpaperBitmapAt(int index) {
		String bigPic = null;
		try {
			JSONArray array = new JSONArray(mWallpaperJson);
			if (index >= array.length()) {
				mWallpaperIndex = 0;
				loadWallpaperBitmapAt(mWallpaperIndex);
				return;
			}
			if (index < 0) {
				mWallpaperIndex = array.length() - 1;
				loadWallpaperBitmapAt(mWallpaperIndex);
				return;
			}
			JSONObject object = array.getJSONObject(index);
			String id = object.getString("id");
			String name = object.getString("name");
			String classId = object.getString("class_id");
			bigPic = object.getString("big_pic");
			String wpOffset = object.getString("wp_offset");
			mWallpaperIndex += 1;
			mRandomCount += 1;
		} catch (Exception e) {

		}
		final Bitmap local = loadLocalBitmap(bigPic);
		if (local != null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					setBackgroundBitmap(local);
				}
			});
		} else if (bigPic != null && !TextUtils.isEmpty(bigPic)) {
			final String url = bigPic;
			mExecutor.submit(new Runnable() {

				@Override
				public void run() {
					final Bitmap downloaded = ImageLoader2.getInstance()
							.loadBitmap(url, 1);
					final int hashCode = url.hashCode();
					if (downloaded != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								setBackgroundBitmap(downloaded);
								saveBitmapToCache(hashCode, downloaded);
							}
						});
					}
				}
			});
		}
	}

	private void loadWallpaperAt(int orderId) throws JSONException {
		showWallpaperAt(orderId, (Runnable) null);
	}

	/**
	 * 加载适应屏幕的本次设置壁纸
	 * 
	 * @param orderId
	 *            从0开始
	 * @throws JSONException
	 */
	private void showWallpaperAt(final int orderId, Runnable afterShown)
			throws JSONException {
		// Past the end, the index wraps to 0, the stored class is cleared so the next refresh
		// refetches the list, and a preview reloads. For example, with 10 entries orderId 10 shows
		// 0. Below 0 it wraps to the last entry. The index moves forward before loading.
		final long start = System.currentTimeMillis();
		JSONArray array = new JSONArray(mWallpaperJson);
		if (orderId >= array.length()) { // 越界
			ScreenLockPrefs.setWallpaperLastApi(this, null);
			mWallpaperIndex = 0;
			showWallpaperAt(mWallpaperIndex, afterShown);
			changeLockBitmap();
			return;
		}
		if (orderId < 0) {
			mWallpaperIndex = array.length() - 1;
			showWallpaperAt(mWallpaperIndex, afterShown);
			return;
		}
		JSONObject object = array.getJSONObject(orderId);
		String id = object.getString("id");
		String name = object.getString("name");
		String classId = object.getString("class_id");
		String bigPic = object.getString("big_pic");
		String wpOffset = object.getString("wp_offset");
		mWallpaperIndex = mWallpaperIndex + 1;
		mRandomCount += 1;
		try {
			loadAndSetWallpaper(bigPic, afterShown);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Downloads on the executor and shows a toast on failure. On the main thread it caches when
	 * enabled, sets and saves the cropped background, records the URL in the field and
	 * preferences, and then runs the callback.
	 */
	private void loadAndSetWallpaper(final String bigPic, final Runnable runnable) {
		mExecutor.submit(new Runnable() {

			@Override
			public void run() {
				try {
					final Bitmap bitmap = ImageLoader2.getInstance()
							.loadBitmap(bigPic, 1);
					if (bitmap == null) {
						ToastUtil2.showToast(ScreenLockActivity.this,
								R.string.toast_image_get_failed_internet);
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (mSaveBitmapEnabled) {
									int hashCode = bigPic.hashCode();
									saveBitmapToCache(hashCode, bitmap);
								}
								setBackgroundBitmapWithSave(bitmap, true);
								mCurrentBigPic = bigPic;
								ScreenLockPrefs.setLastSettedWallpaperUrl(ScreenLockActivity.this, bigPic);
								if (runnable != null) {
									runnable.run();
								}
							}
						});
					}
				} catch (Exception e) {
					ToastUtil2.showToast(ScreenLockActivity.this,
							R.string.toast_image_get_failed_internet);
				}
			}

		});
	}

	private void applyWallpaper(int index) throws JSONException {
		applyWallpaperIndex(index, true);
	}

	/**
	 * Past the end, the index wraps to 0, the stored class is cleared and changeLockBitmap runs.
	 * The entry loads into layout index % 2, so index 5 uses layout 1. When moving forward, a
	 * pending skip advances by 2 without counting, and otherwise by 1 with counting.
	 */
	private void applyWallpaperIndex(int index, boolean needIncId)
			throws JSONException {
		Gson gson = new Gson();
		JSONArray array = new JSONArray(mWallpaperJson);
		if (index >= array.length()) {
			ScreenLockPrefs.setWallpaperLastApi(this, null);
			mWallpaperIndex = 0;
			changeLockBitmap();
			index = mWallpaperIndex;
		}
		JSONObject object = array.getJSONObject(index);

		WallpaperInfo info = gson.fromJson(object.toString(), WallpaperInfo.class);
		String id = object.getString("id");
		String name = object.getString("name");
		String classId = object.getString("class_id");
		String bigPic = object.getString("big_pic");
		String wpOffset = object.getString("wp_offset");
		loadIntoLayout(bigPic, index % 2);

		if (needIncId) {
			if (mPendingIndexSkip) {
				mWallpaperIndex += 1;
				mPendingIndexSkip = false;
			} else {
				mRandomCount += 1;
			}
			mWallpaperIndex = mWallpaperIndex + 1;
		}
	}

	/**
	 * Writes back the two values captured in onCreate.
	 */
	private void restoreSavedPrefs() {
		ScreenLockPrefs.setCurImageUrl1(this, sSavedClassId);
		ScreenLockPrefs.setCurImageUrl2(this, sSavedWallpaperJson);
	}

	@Override
	public void onError(int taskId, Exception e) {
		e.printStackTrace();
	}

	/**
	 * Loads the image into the preview's image view with the fade animation off. The registered
	 * callback does nothing.
	 */
	private void loadIntoLayout(String bigPic, int index) {
		FrameLayout layout = mWallpaperLayouts[index];
		if (layout == null) {
			return;
		}
		try {
			ImageView view = (ImageView) layout
					.findViewById(R.id.iv_random_wallpaper);
			ImageLoader2.getInstance().setAnimate(false);
			ImageLoader2.getInstance().putCallback(bigPic,
					new ImageLoader2.DisplayCallback() {
						@Override
						public void onImageLoaded(ImageView imageView, String url) {
						}
					});
			ImageLoader2.getInstance().display(bigPic, view);
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart2(int taskId) {
	}

	/**
	 * Notified once when the digit password matches.
	 */
	public interface UnlockListener {
		public void onUnlocked();
	}

	/**
	 * Lists launcher activities, leaving out those of a fixed package. The row layout and its view
	 * ids are looked up by name at runtime.
	 */
	class AppListAdapter extends BaseAdapter {
		Context context;
		PackageManager packageManager;
		List<ResolveInfo> apps;

		public List<ResolveInfo> getApps() {
			return apps;
		}

		public AppListAdapter(Context context) {

			this.context = context;
			packageManager = this.context.getPackageManager();

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			apps = packageManager.queryIntentActivities(intent, 0);
			List<ResolveInfo> iconNames = new ArrayList<>();

			for (ResolveInfo info : apps) {
				if ("com.jalvaza.launcher2".equals(info.activityInfo.packageName)) {
					iconNames.add(info);
				}
			}
			// Removes the filtered entries from the queried list. Positions in the grid match this
			// list, which the item click reads through getApps.
			apps.removeAll(iconNames);
		}

		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// Rows are inflated once and reuse a ViewHolder. The label is forced to white so it
			// reads on the lock background.
			if (convertView == null) {
				holder = new ViewHolder();
				int searchbaritems = context.getResources().getIdentifier(
						"searchbar_items", "layout", context.getPackageName());
				int tv_id = context.getResources().getIdentifier("apps_name",
						"id", context.getPackageName());
				int icon_id = context.getResources().getIdentifier("apps_icon",
						"id", context.getPackageName());

				convertView = LayoutInflater.from(context).inflate(
						searchbaritems, null);

				holder.label = (TextView) convertView.findViewById(tv_id);
				holder.label.setTextColor(Color.WHITE);
				holder.icon = (ImageView) convertView.findViewById(icon_id);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ResolveInfo info = apps.get(position);
			String appName = info.activityInfo.loadLabel(
					context.getPackageManager()).toString()
					.trim();

			holder.icon.setImageDrawable(info.activityInfo
					.loadIcon(context.getPackageManager()));
			holder.label.setText(appName);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			public TextView label;
			public ImageView icon;
		}
	}

}
