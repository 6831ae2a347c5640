/*
 * Hosts a live-wallpaper preview screen and three buttons: set the wallpaper, open a picture
 * store, or share the app. The a() override reads the display size and the "apk_path" intent extra
 * and passes both to SceneLoader, which loads the template. The b() and c() overrides then hand
 * SceneLoader further objects and a new layer to fill. The set-wallpaper button raises
 * wallpaperPending before opening the system wallpaper screen, and onResume reads it to confirm
 * success. The store button either opens the store screen or installs a bundled APK copied out of
 * the assets.
 */
package com.br.quanotra;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvaza.livewallpaper.template.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.andengine.engine.options.ScreenOrientation;

public class LaunchActivity extends org.andengine.a.a.d implements View.OnClickListener {

	/**
	 * Written in a(); centerX holds SceneLoader's screen width, not a midpoint.
	 */
	private static int screenWidth, centerX, screenHeight;

	private org.andengine.engine.a.a_2 scene;
	private org.andengine.entity.b.e layer;
	private String wallpaperClassName;
	private String appName;

	private String tempApkPath;
	/**
	 * Companion package the "more" button looks for before opening the store screen.
	 */
	private final String picturestorePackage = "com.jalvaza.gn";

	boolean ready = true;

	/**
	 * Either 0 or 1: onClick sets it to 1, and onResume clears it once it sees our wallpaper
	 * active, so the success toast shows only once per request.
	 */
	private int wallpaperPending = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		try {
			// On API 14 and up, content may draw under the system bars; any exception here is
			// ignored.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				getWindow().getDecorView().setFitsSystemWindows(false);
			}
		} catch (Exception e) {
		}
		MobclickAgent.onEvent(this, "live_wallpaper");
		Resources resources = getResources();

		// getIdentifier returns 0 when the resource is absent, and the field then stays null.
		int idTemp = resources.getIdentifier("wallpaper_class_name", "string",
				getPackageName());
		if (idTemp != 0) {
			wallpaperClassName = resources.getString(idTemp);
		}

		idTemp = resources.getIdentifier("app_name", "string", getPackageName());
		if (idTemp != 0) {
			appName = resources.getString(idTemp);
		}
		setWallpaperButton = (LinearLayout) findViewById(R.id.btn_setwallpaper2);
		setWallpaperButton.setOnClickListener(this);

		moreButton = (LinearLayout) findViewById(R.id.btn_morepaper2);
		moreButton.setOnClickListener(this);

		shareButton = (LinearLayout) findViewById(R.id.btn_share2);
		shareButton.setOnClickListener(this);
		final View anim = findViewById(R.id.viewAnim);
		// Fades the overlay from opaque to transparent over 1.5 s, then sets it to GONE so it
		// leaves the layout and no longer covers the content.
		ViewCompat.animate(anim).setDuration(1500L)
				.alpha(0.0F)
				.setListener(new ViewPropertyAnimatorListener() {

					@Override
					public void onAnimationCancel(View arg0) {
					}

					@Override
					public void onAnimationEnd(View arg0) {
						anim.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationStart(View arg0) {
					}
				}).start();
	}

	@Override
	protected synchronized void onResume() {
		super.onResume();
		// getWallpaperInfo returns null when a static image is the wallpaper, so nothing happens.
		// The success toast needs both our package to be the live wallpaper and a pending request.
		WallpaperManager wm = WallpaperManager.getInstance(this);
		WallpaperInfo info = wm.getWallpaperInfo();
		if (info == null) {

		} else if (info.getPackageName().equals(getPackageName())) {
			if (wallpaperPending == 1) {
				wallpaperPending = 0;
				Toast.makeText(LaunchActivity.this, "设置成功", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public org.andengine.engine.options.b_2 a() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService("window");
		wm.getDefaultDisplay().getMetrics(dm);
		int rotation = wm.getDefaultDisplay().getRotation();
		int w = dm.widthPixels;
		screenWidth = dm.widthPixels;
		int h = dm.heightPixels;
		screenHeight = dm.heightPixels;

		// The extra comes from MainActivity.openLauncher; it is stored in WallpaperPath and, if
		// non-empty, also set as SceneLoader's resource package before loadTemplate runs.
		String apk_path = getIntent().getStringExtra("apk_path");
		WallpaperPath.setApkPath(apk_path);
		System.err.println("-----------w" + w + "-----h:" + screenHeight
				+ " ａｐｋｐａｔｈ --- 》" + apk_path);
		SceneLoader.getInstance().setScreenSize(w, h);
		if (!TextUtils.isEmpty(apk_path)) {
			SceneLoader.getInstance().setResourcePackage(apk_path);
		}
		SceneLoader.getInstance().loadTemplate(this);
		ready = true;
		// SceneLoader's width may differ from dm.widthPixels; half of it is passed to scene.a,
		// with scene.h() as the second argument.
		centerX = (int) SceneLoader.getInstance().getScreenWidth();
		Log.e("hello", centerX + ":" + screenWidth + ":" + scale);

		scene = new org.andengine.engine.a.a_2(0, 0, w, h);
		scene.a(centerX / 2, scene.h());

		engineFlag = SceneLoader.getInstance().isFixed();
		return new org.andengine.engine.options.b_2(true, ScreenOrientation.PORTRAIT_FIXED,
				new org.andengine.engine.options.a.c(w, h), scene);
	}

	@Override
	protected void b() {
		SceneLoader.getInstance().setVertexBufferObjectManager(n());
		SceneLoader.getInstance().loadTextures(this, o());
	}

	@Override
	protected org.andengine.entity.b.e c() {
		// A new layer is built on every call, kept in the field, and filled by SceneLoader.
		layer = new org.andengine.entity.b.e();
		SceneLoader.getInstance().attachToScene(this, layer);
		return layer;
	}

	@Override
	protected int d() {
		return R.layout.main_launch;
	}

	@Override
	protected int e() {
		return R.id.aeView;
	}

	float scale = 1;
	boolean engineFlag = false;

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the views found in onCreate.
		if (v == setWallpaperButton) {
			// Raised before WallpaperPath.save and the launch, so onResume can report success
			// after the user returns.
			wallpaperPending = 1;
			WallpaperPath.save(this);
			LaunchActivity.setWallpaper(this, getPackageName(),
					wallpaperClassName, appName);
		} else if (v == moreButton) {
			if (isPackageInstalled(picturestorePackage)) {
				openStore();
			} else {
				// Only the positive button copies and installs the bundled APK; an IOException is
				// only printed.
				final ConfirmDialog dialog = new ConfirmDialog(this) {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							try {
								copyAndInstall("showbz.temp");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				};
				dialog.createDialog().show();
			}
		} else if (v == shareButton) {
			shareApp();
		}
	}

	private void openStore() {
		try {
			Intent intent = new Intent();
			// Starts an activity by class name inside our own package; any failure, such as
			// ActivityNotFoundException, is swallowed.
			intent.setClassName(getPackageName(),
					"com.jalvaza.store.context.LiveWallpaperActivity");

			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * From API 16 on, opens the preview for the given component directly and asks the user to tap
	 * the set button. Older versions open the live wallpaper list and ask the user to pick
	 * appName.
	 */
	public static void setWallpaper(Context context, String packageName,
			String className, String appName) {
		Intent intent = new Intent();
		String toastMsg = "请点击\"设置壁纸\"";
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) { // 系统是4.1之后的版本跳转到直接设置的界面
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(packageName, className));
		} else { // 其他, 跳转到选择界面
			intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
			toastMsg = "请从列表中选择\"" + appName + "\"";
		}

		try {
			// If the first intent cannot start, falls back to a chooser for ACTION_SET_WALLPAPER;
			// a second failure is ignored silently.
			context.startActivity(intent);
			Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			try {
				intent = new Intent(Intent.ACTION_SET_WALLPAPER);
				context.startActivity(Intent.createChooser(intent,
						"SET_WALLPAPER"));
				Toast.makeText(context, "请选择" + "动态壁纸" + appName,
						Toast.LENGTH_LONG).show();
			} catch (Exception e1) {
			}

		}
	}

	public void copyAndInstall(String assetName) throws IOException {
		// A fixed file name in the cache dir, so each call overwrites the previous copy.
		tempApkPath = getCacheDir().getAbsolutePath() + "/tempshowbz.apk";
		copyAsset(assetName, tempApkPath);
		installApk(tempApkPath);
	}

	private void copyAsset(String assetName, String toLocationFile)
			throws IOException {
		InputStream in = null;
		FileOutputStream out = null;

		in = getAssets().open(assetName);
		File fileOut = new File(toLocationFile);
		if (!fileOut.getParentFile().exists()) {
			fileOut.getParentFile().mkdirs();
		}
		out = new FileOutputStream(fileOut);
		byte[] buffer = new byte[8 * 1024];
		int count = 0;
		// Copies in 8 KiB chunks until read returns -1 at end of stream.
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		in.close();
		out.close();
	}

	public void installApk(String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The content URI authority is our package name plus ".fileprovider"; the read grant lets
		// the installer open the file.
		intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(path)),
				"application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(intent);
	}

	private boolean isPackageInstalled(String packagename) {
		try {
			// NameNotFoundException means the package is not installed.
			getPackageManager().getPackageInfo(packagename,
					PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	void shareApp() {
		// Plain-text ACTION_SEND with no chooser wrapped around it, so the system decides how to
		// pick the target app.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "share");
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"Hi~小伙伴，从秀壁纸#发现动态美图#推荐你一起使用!下载地址:http://d2.download.example/app.apk");
		startActivity(intent);
	}

	View setWallpaperButton, moreButton, shareButton;

}
