/*
 * Base class for the per-platform ad adapters. The entry point handleAd looks up the adapter class
 * registered in AdViewAdRegistry under the model's getNaSuffix and creates it through its public
 * no-argument constructor. It then stores the manager and the model, runs the initAdapter hook and
 * calls handle. Subclasses report ad lifecycle events through the protected on methods. These
 * forward to the InnerCallback given by setAdapterCallback, but only while a callback is set and
 * the manager, held softly, has not been cleared. Otherwise the event is dropped without notice.
 */
package com.calroza.juhe_sdk.adapters;

import android.content.Context;
import android.view.View;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.interfaces.InnerCallback;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.MD5Utils;

import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Base class of adapter for ad provider
 * 
 */
public abstract class AdViewAdapter {

	// soft reference to the AdViewManager
	protected SoftReference<AdViewManager> adViewManagerReference;
	// the global paramters
	protected AdModel adModel;
	/**
	 * Null until setAdapterCallback is called; while null, every forwarding method below does
	 * nothing.
	 */
	protected InnerCallback innerCallback;
	/**
	 * Starts false and changes only through setBannerStop.
	 */
	private boolean isStop;
	public boolean isShow = false;



	/**
	 * Handle the ad request
	 */
	protected abstract void handle();

	/**
	 * Looks up the adapter class registered for the model's type and creates
	 * an instance of it
	 * 
	 * @param adViewManager
	 *            The AdViewManager instance which initiate this ad request
	 * @param adModel
	 *            The ad provider which responsible for the ad request
	 * 
	 * @return the new AdViewAdapter for this ad request, or null
	 */

	private static AdViewAdapter getAdapter(AdViewManager adViewManager, AdModel adModel) {
		// This name must match the one the adapter registered under; the first getInstance call
		// also builds the registry.
		String typeName = adModel.getNaSuffix();
		AdViewAdapter adViewAdapter = null;

		// 通过反射获取
		Class<? extends AdViewAdapter> adapterClass = AdViewAdRegistry
				.getInstance().adapterClassForAdType(typeName);
		// No registered class means no adapter: unknownAdType logs the name and returns null.
		if (adapterClass != null) {
			adViewAdapter = getTypeAdapter(adapterClass, adViewManager, adModel);
		} else {
			adViewAdapter = unknownAdType(typeName);
		}
		return adViewAdapter;
	}

	private static AdViewAdapter getTypeAdapter(
			Class<? extends AdViewAdapter> adapterClass,
			AdViewManager adViewManager, AdModel adModel) {
		AdViewAdapter adViewAdapter = null;
		try {
			// Needs a public no-argument constructor; without one, NoSuchMethodException is caught
			// below and null is returned.
			adViewAdapter = (AdViewAdapter) adapterClass.getConstructor()
					.newInstance();
			// Store local AdViewManager reference for callbacks
			adViewAdapter.setParamters(adViewManager, adModel);
			// setParamters runs before initAdapter so a subclass's init can already use adModel
			// and the manager reference.
			adViewAdapter.initAdapter(adViewManager, adModel);
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		}
		// Null if reflection failed, including a constructor that threw
		// (InvocationTargetException); runtime exceptions from setParamters or initAdapter are not
		// caught and propagate.
		return adViewAdapter;
	}

	/**
	 * Calls handle synchronously on the caller's thread before returning the adapter; returns null
	 * when no class is registered or creation failed.
	 */
	public static AdViewAdapter handleAd(AdViewManager adViewManager,
			AdModel adModel) {
		AdViewAdapter adViewAdapter = getAdapter(adViewManager, adModel);
		if (adViewAdapter != null) {
			LogUtils.i("Valid adapter, calling handle()");
			adViewAdapter.handle();
			return adViewAdapter;
		}
		LogUtils.i("adViewAdapter is null");
		return null;
	}

	private static AdViewAdapter unknownAdType(String typeName) {
		LogUtils.e("Unsupported ration type: " + typeName);
		return null;
	}

	protected void setParamters(AdViewManager adViewManager, AdModel adModel) {
		// Held softly so the adapter does not keep the manager alive; once the reference is
		// cleared, get returns null and all callbacks stop.
		SoftReference adViewManagerReference = new SoftReference(adViewManager);
		this.adViewManagerReference = adViewManagerReference;
		this.adModel = adModel;
	}

	/**
	 * Reports with the adapter's own adModel, while onAdClick takes the model as a parameter; it
	 * requires setParamters to have run, as it does on the handleAd path.
	 */
	public void reportClick(String mAdBodyId) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdClick(
					((AdViewManager) adViewManagerReference.get()), adModel,
					mAdBodyId);
		}
	}

	public void showInstl(Context context) {
	}

	/**
	 * Returns null unless a subclass supplies a view.
	 */
	public View getContentView() {
		return null;
	}

	public void reportImpression(String mAdBodyId) {
		if (adViewManagerReference.get() != null && innerCallback != null) {
			innerCallback.onAdDisplyed(
					((AdViewManager) adViewManagerReference.get()), adModel,
					mAdBodyId);
		}
	}

	protected void onAdClick(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdClick(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	protected void onAdClosed(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdClosed(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	protected void onAdDisplyed(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdDisplyed(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	protected void onAdFailed(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdFailed(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	protected void onAdReady(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdReady(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	protected void onAdRecieved(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdRecieved(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId);
		}

	}

	/**
	 * The list is forwarded to the callback as given.
	 */
	protected void onAdReturned(String mAdBodyId, AdModel mAdModel,
			List returnedAdsInfo) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdReturned(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId, returnedAdsInfo);
		}
	}

	/**
	 * The body id is not passed on; the callback receives only the manager and the model.
	 */
	protected void onAdRotated(String mAdBodyId, AdModel mAdModel) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdRotated(
					(AdViewManager) adViewManagerReference.get(), mAdModel);
		}

	}

	protected void onAdStatusChanged(String mAdBodyId, AdModel mAdModel,
			int status) {
		if ((adViewManagerReference.get() != null) && (innerCallback != null)) {
			innerCallback.onAdStatusChanged(
					(AdViewManager) adViewManagerReference.get(), mAdModel,
					mAdBodyId, status);
		}

	}

	public void setAdapterCallback(InnerCallback innerCallback) {
		this.innerCallback = innerCallback;
	}

	/**
	 * Stop loading Banner, if not Visibility or not
	 */
	public void setBannerStop(boolean isstop) {
		this.isStop = isstop;
	}

	/**
	 * Is Banner stop, if not Visibility or not
	 */
	public boolean isBannerStoped() {
		return isStop;
	}

	public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
	}

	/**
	 * The ad's key with its type suffix, under which its manager keeps it
	 */
	protected String key() {
		// Delegates to the model's getKeySuffix, which rationContext uses as the lookup key.
		return adModel.getKeySuffix();
	}

	/**
	 * The context the host requested the ad with
	 */
	protected Context rationContext() {
		// Reads the context the manager stored under key().
		return adViewManagerReference.get().getAdRationContext(key());
	}

	/**
	 * A native ad of the platform's item, numbered for the reports
	 */
	protected NativeAdModel newNativeAdModel(Object origin) {
		NativeAdModel nativeAdModel = new NativeAdModel();
		nativeAdModel.setAdModel(adModel);
		nativeAdModel.setOrigin(origin);
		// The aid is floored and cast to int before getRandom, so an aid of 12.7 is passed as 12.
		double id = JSONUtils.getRandom((int) Math.floor(adModel.getAid()));
		nativeAdModel.setId(id);
		// The aic is the MD5 of the id's text; a double id of 3 becomes "3.0" before hashing.
		nativeAdModel.setAic(MD5Utils.GetMD5Code(String.valueOf(id)));
		return nativeAdModel;
	}

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void clean() {
	}

}
