/*
 * Runs video ad requests for one location under the "_video" type. requestAd records the
 * orientation, container and listener, resets the failure count and schedules a LoadAdRunnable.
 * handle then turns the active AdModel2 into an adapter and configures it with the stored
 * orientation and innerCallback. When no adapter comes back, rotateAd makes another candidate
 * active and posts a RequestPlatformAd. The retry budget and orientation are instance fields
 * shared by every location on the single instance.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.interfaces.AdVideoListener;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;

public class AdVideoManager extends AdViewManager {
	private static AdVideoManager instance;

	public ViewGroup viewGroup;
	public int failedCount;
	/**
	 * Set by each requestAd and handed to the adapter in handle. The four-argument requestAd sets
	 * it to landscape.
	 */
	private int orientation;

	public AdVideoManager(Context context) {
		super(context);
	}

	public static AdVideoManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdVideoManager(context);
		}
		return instance;
	}


	@Override
	protected void handle(String location) {
		try {
			AdModel2 adModel = getAcitveAd(location);
			AdVideoListener adinterface = (AdVideoListener) getAdInteface(location, "_video");

			// The three outcomes are exclusive: a null model, no network, or an adapter attempt.
			// The first two notify only when a listener is registered.
			if (adModel == null) {
				if (null == adinterface)
					return;
				String msg = "ad model is null";
				adinterface.onAdFailed(msg);
			}else if (!NetUtils.isNetworkAvailable(getContext())) {
				AdLog.logMessage("start handle splash local?  " + adModel.getScore());
				if (null == adinterface)
					return;
				adinterface.onAdFailed("network not available");
			} else {
				AdAdapter adapter = AdAdapter.handleAd(this, adModel, innerCallback);
				AdLog.logMessage("start handle video local? " + adapter + " " + adModel.getScore());
				if (adapter != null) {
					// Orientation and innerCallback are pushed onto the adapter before it is
					// stored against the location.
					adapter.setOrientation(orientation);
					adapter.setAdapterCallback(innerCallback);
					storeAdapter(location, adapter);
					return;
				}
				// 失败次数未超过 10 次时轮换下一个平台，否则回调失败
				if (failedCount <= 10) {
					rotateAd(location);
					failedCount++;
					return;
				}
				if (null != adinterface)
					adinterface.onAdFailed(location + " ,load video failed");
			}
		} catch (Exception e) {
			// Exceptions rotate without incrementing failedCount.
			e.printStackTrace();
			AdLog.logMessage("start handle splash exception " + e);
			rotateAd(location);
		}
	}

	@Override
	protected void rotateAd(String location) {
		AdModel2 model = getAdModel(getAdRation(location));
		getAdRation(location).setActiveAd(model);
		handler.post(new RequestPlatformAd(this, location));
	}

	@Override
	protected void rotateThreadedPri(String location, int delay) {
	}


	@Override
	protected void rotatePriAd(String location) {
		AdModel2 model = getAdModel(getAdRation(location));
		getAdRation(location).setActiveAd(model);
		handler.post(new RequestPlatformAd(this, location));
	}

	@Override
	protected void rotateThreadedDelayed(String location) {
	}

	public void init(AdConfig config, String location) {
		super.init(config, location, "_video");
	}

	/**
	 * Overridden only to forward to the parent unchanged.
	 */
	@Override
	protected void init(AdConfig config, String location, String type) {
		super.init(config, location, type);
	}
	
	/**
	 * request ad in landscape orientation
	 */
	public void requestAd(Context context, String location, ViewGroup viewGroup, AdVideoListener adviewVideoListener) {
		// Delegates with Configuration.ORIENTATION_LANDSCAPE as the orientation.
		requestAd(context, location, viewGroup, adviewVideoListener, Configuration.ORIENTATION_LANDSCAPE);
	}
	
	/**
	 * request ad; orientation is passed on to the adapter
	 */
	public void requestAd(Context context, String location, ViewGroup viewGroup, AdVideoListener adviewVideoListener,
			int orientation) {
		// Orientation is stored before the load is scheduled because handle reads it when it
		// configures the adapter.
		this.orientation = orientation;
		this.viewGroup = viewGroup;
		this.failedCount = 0;
		setAdListener(location, "_video", adviewVideoListener);
		getScheduler().execute(new LoadAdRunnable(context, this, location, "_video"));
		innerCallback = new AdInnerCallBack();
	}
}
