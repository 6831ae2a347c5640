/*
 * Manages native ads as a lazily created singleton: it registers the listener, runs LoadAdRunnable
 * with the requested count and, on the main thread, starts the adapter for the model picked by
 * weight. With no active model or no network the listener gets onAdFailed with the bare key, and
 * an exception while starting leads to another weighted pick.
 */
package com.calroza.juhe_sdk.manager;

import android.content.Context;

import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdViewNativeManager extends AdViewManager {

	private static AdViewNativeManager nativeManager;

	public AdViewNativeManager(Context context) {
		super(context);
	}

	public static AdViewNativeManager getInstance(Context context) {
		// Keeps the first instance; contexts passed later are ignored, and the base stores only
		// the application context.
		if (nativeManager == null)
			nativeManager = new AdViewNativeManager(context);
		
		return nativeManager;
	}

	public void init(SDKConfiguration configuration, String key) {
		super.init(configuration, key, "_native");
	}

	public void requestAd(Context context, String key, int adCount,
			AdViewNativeListener adViewNativeListener) {
		// init must have run first so the listener maps exist; the load itself runs on the shared
		// scheduler.
		setAdListener(key, "_native", adViewNativeListener);
		getScheduler().execute(new LoadAdRunnable(context, this, key, "_native", adCount));
	}

	@Override
	protected void handle(String key) {

		try {

			// key arrives as key plus "_native" from LoadAdRunnable, so getAdInteface uses it
			// unchanged.
			AdModel adModel = getAcitveAd(key);
			AdViewNativeListener adViewNativeListener = (AdViewNativeListener) getAdInteface(
					key, "_native");

			if (adModel == null) {
				LogUtils.i("admodel is null");
				if (adViewNativeListener == null)
					return;
				adViewNativeListener.onAdFailed(key.replace("_native", ""));
				return;
			} else if (!NetUtils.isNetworkAvailable(getContext())) {
				LogUtils.i("network is unavailable");
				if (adViewNativeListener == null)
					return;
				adViewNativeListener.onAdFailed(key.replace("_native", ""));
				return;
			}

			AdViewAdapter adViewAdapter = AdViewAdapter.handleAd(this,
					adModel);
			// A null adapter ends the load without telling the listener.
			if (adViewAdapter == null) {
				return;
			}

			adViewAdapter.setAdapterCallback(new AdInnerCallBack());
			// add the Adapter to the hashMap
			storeAdapter(key, adViewAdapter);
			if (adModel.getAid() > 1)
				getScheduler().execute(
						new ReportRunnable(getAdRationContext(key),
								"http://sr.r.adnet.example/", adModel,
								String.valueOf(adModel.getAid())));
		} catch (Exception e) {

			e.printStackTrace();
			// Picks again and reposts, so an exception leads to a new attempt, possibly with
			// another model.
			rotatePriAd(key);
		}
	}

	@Override
	protected void rotateAd(String key) {
		AdModel adModel = getAdModel(getAdRation(key));
		getAdRation(key).setActiveAd(adModel);
		handler.post(new RequestPlatformAd(this, key));
	}

	@Override
	protected void rotatePriAd(String key) {
		// The failed model is not excluded, only lowered by onAdFailed, so it can be picked again.
		AdModel adModel = getAdModel(getAdRation(key));
		getAdRation(key).setActiveAd(adModel);
		handler.post(new RequestPlatformAd(this, key));

	}

	@Override
	protected void rotateThreadedPri(String key, int pri) {
		// Waits pri seconds, e.g. 5 gives a five-second delay before RotatePriAd runs.
		getScheduler().schedule(new RotatePriAd(this, key), pri,
				TimeUnit.SECONDS);

	}

	@Override
	protected void rotateThreadedDelayed(String key) {

	}

}
