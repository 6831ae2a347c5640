package com.calroza.juhe_sdk.manager;

import android.content.Context;

import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.NetUtils;
import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewBannerListener;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.view.AdViewLayout;

import java.util.concurrent.TimeUnit;

/**
 * 横幅广告管理器: 宿主把 getAdViewLayout() 放进界面, 选中平台的横幅放在其中
 */
public class AdViewBannerManager extends AdViewManager {

	private static AdViewBannerManager bannerManager;

	public AdViewBannerManager(Context context) {
		super(context);
	}

	public static AdViewBannerManager getInstance(Context context) {
		if (bannerManager == null)
			bannerManager = new AdViewBannerManager(context);
		return bannerManager;
	}

	public void init(SDKConfiguration configuration, String key) {
		super.init(configuration, key, "_banner");
	}

	public AdViewLayout getAdViewLayout(Context context, String key) {
		return getView(context, this, key + "_banner");
	}

	public void requestAd(Context context, String key, AdViewBannerListener adViewBannerListener) {
		setAdListener(key, "_banner", adViewBannerListener);
		getScheduler().execute(new LoadAdRunnable(context, this, key, "_banner"));
	}

	@Override
	protected void handle(String key) {
		try {
			AdModel adModel = getAcitveAd(key);
			if (adModel == null || !NetUtils.isNetworkAvailable(getContext())) {
				LogUtils.i("banner ad model is null or network is unavailable");
				return;
			}
			AdViewAdapter old = getAdViewAdapter(key);
			if (old != null)
				old.clean();
			startAdapter(key, adModel);
		} catch (Exception e) {
			e.printStackTrace();
			rotateByWeight(key);
		}
	}

	@Override
	protected void rotateAd(String key) {
		rotateByWeight(key);
	}

	@Override
	protected void rotatePriAd(String key) {
		rotateByWeight(key);
	}

	@Override
	protected void rotateThreadedPri(String key, int pri) {
		getScheduler().schedule(new RotatePriAd(this, key), pri, TimeUnit.SECONDS);
	}

	@Override
	protected void rotateThreadedDelayed(String key) {
	}
}
