package com.calroza.juhe_sdk.manager;

import android.content.Context;

import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.NetUtils;
import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewInterListener;
import com.calroza.juhe_sdk.model.AdModel;

import java.util.concurrent.TimeUnit;

/**
 * 插屏广告管理器: 收到广告后由 SDK 展示, 专注模式(USERCONTROL)下等宿主调用 showAd
 */
public class AdViewInterManager extends AdViewManager {

	private static AdViewInterManager interManager;

	public AdViewInterManager(Context context) {
		super(context);
	}

	public static AdViewInterManager getInstance(Context context) {
		if (interManager == null)
			interManager = new AdViewInterManager(context);
		return interManager;
	}

	public void init(SDKConfiguration configuration, String key) {
		super.init(configuration, key, "_instl");
	}

	public void requestAd(Context context, String key, AdViewInterListener adViewInterListener) {
		setAdListener(key, "_instl", adViewInterListener);
		getScheduler().execute(new LoadAdRunnable(context, this, key, "_instl"));
	}

	public void showAd(Context context, String key) {
		AdViewAdapter adViewAdapter = getAdViewAdapter(key + "_instl");
		if (adViewAdapter != null) {
			adViewAdapter.isShow = true;
			adViewAdapter.showInstl(context);
		}
	}

	@Override
	protected void handle(String key) {
		AdModel adModel = getAcitveAd(key);
		AdViewInterListener listener = (AdViewInterListener) getAdInteface(key, "_instl");
		if (adModel == null || !NetUtils.isNetworkAvailable(getContext())) {
			LogUtils.i("instl ad model is null or network is unavailable");
			if (listener != null)
				listener.onAdFailed(key.replace("_instl", ""));
			return;
		}
		AdViewAdapter adViewAdapter = startAdapter(key, adModel);
		if (adViewAdapter != null)
			adViewAdapter.isShow = getConfiguration().instlControlMode != SDKConfiguration.InstlControlMode.USERCONTROL;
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
