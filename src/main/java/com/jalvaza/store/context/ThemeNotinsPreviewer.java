package com.jalvaza.store.context;

import android.content.Intent;

import com.jalvaza.gn.R;
import com.jalvaza.store.theme.api.ThemeResource;
import com.jalvaza.store.theme.impl.ThemeLoader;
import com.jalvaza.store.theme.impl.ThemeManager;

import java.io.File;

/**
 * 已下载未安装的主题或动态壁纸安装包的预览页：可使用（主题文件交给桌面，动态壁纸打开预览）或安装，可删除安装包
 * <p>
 * extras: package_name 包名；apkPath 安装包路径；type 见 TYPE_*
 */
public class ThemeNotinsPreviewer extends ThemeInsPreviewer {

	/** 本地管理中的主题安装包：直接交给桌面使用 */
	public static final int TYPE_THEME = 0;
	/** 动态壁纸安装包 */
	public static final int TYPE_LIVE_WALLPAPER = 1;
	/** 主题管理中未安装的主题：安装 */
	public static final int TYPE_LOCAL_APK = 2;

	private String apkPath;

	@Override
	protected ThemeResource loadTheme() {
		packageName = getIntent().getStringExtra("package_name");
		apkPath = getIntent().getStringExtra("apkPath");
		type = getIntent().getIntExtra("type", TYPE_THEME);
		return ThemeLoader.loadThemeFromFile(this, packageName, apkPath);
	}

	@Override
	protected void bindButtons() {
		if (type == TYPE_LOCAL_APK) {
			applyButton.setText(R.string.install);
		}
	}

	@Override
	protected void apply() {
		if (type == TYPE_LIVE_WALLPAPER) {
			showLiveWallpaper(apkPath);
		} else if (type == TYPE_LOCAL_APK) {
			ThemeManager.getInstance(this).installApk(apkPath);
		} else {
			ThemeManager.applyThemeFile(this, packageName, apkPath);
		}
	}

	/** 删除安装包，并通知列表移除它 */
	@Override
	protected void delete() {
		if (new File(apkPath).delete()) {
			Intent intent = new Intent(type == TYPE_LIVE_WALLPAPER ? "con.jalvaza.launcher.action.DELETE_LIVEWALLPAPER"
					: "con.jalvaza.launcher.action.DELETE_THEME");
			intent.putExtra("package_name", packageName);
			sendBroadcast(intent);
			finish();
		}
	}
}
