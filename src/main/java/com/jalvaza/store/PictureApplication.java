package com.jalvaza.store;

import com.dordafen.volley.VolleyManager;
import com.example.imageloader.utils.ImageLoader2;
import com.jalvaza.gn.R;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.nordenex.quwensdk.app.DordafenSDKApplication;

/**
 * 秀壁纸的Application：初始化内容SDK、商城配置和商城列表的图片加载
 */
public class PictureApplication extends DordafenSDKApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		StoreConfig.init(this);
		StoreConfig.resolveChannelFlag(this);
		ImageLoader2.init(this);
		ShowWallpaperFragmentActivty.requestQueue = ContentMoreActivity.requestQueue = VolleyManager.getInstance(this).getRequestQueue();
	}

	/** 打开登录界面，登录后读取用户信息 */
	public void loadUserInfo() {
		UserApi.openUserActivity(ShowWallpaperFragmentActivty.getInstance(), 0, null);
	}

	@Override
	public String setIxvevanAppKey() {
		return "judian-gn";
	}

	@Override
	public String setIxvevanExpressAdKey1() {
		return "feed-express";
	}

	@Override
	public String setIxvevanExpressAdKey2() {
		return "feed-native";
	}

	@Override
	public String setDordaFenAppName() {
		return getString(R.string.app_name);
	}
}
