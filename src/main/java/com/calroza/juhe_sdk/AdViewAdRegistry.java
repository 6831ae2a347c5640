/*
 * Keeps one shared map from ad type names to adapter classes, which AdViewAdapter consults to pick
 * the class to create for an ad. The registry is made on the first getInstance call. That call
 * runs loadAdapters once, which passes the registry to each adapter class's static load before the
 * instance is returned. Each load is guarded on its own, so one platform failing with an Error
 * does not keep the others out. A lookup for a name nobody registered yields null.
 */
package com.calroza.juhe_sdk;

import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.banner.AdBaiduBannerAdapter;
import com.calroza.juhe_sdk.banner.AdGdtBannerAdapter;
import com.calroza.juhe_sdk.banner.AdCalroZaBannerAdapter;
import com.calroza.juhe_sdk.interstitial.AdBaiduInterAdapter;
import com.calroza.juhe_sdk.interstitial.AdGdtInterAdapter;
import com.calroza.juhe_sdk.interstitial.AdCalroZaInterAdapter;
import com.calroza.juhe_sdk.natives.AdBaiduNativeAdapter;
import com.calroza.juhe_sdk.natives.AdGdtNativeAdapter;
import com.calroza.juhe_sdk.natives.AdCalroZaNativesAdapter;
import com.calroza.juhe_sdk.natives.AdSouGouNativeAdapter;
import com.calroza.juhe_sdk.natives.QhNativeAdapter;
import com.calroza.juhe_sdk.splash.AdBaiduSplashAdapter;
import com.calroza.juhe_sdk.splash.AdGdtSplashAdapter;
import com.calroza.juhe_sdk.splash.AdCalroZaSplashAdapter;
import com.calroza.juhe_sdk.splash.QhSplashAdapter;

import java.util.HashMap;

public class AdViewAdRegistry {

	/** The singleton instance */
	private static AdViewAdRegistry mInstance = null;

	/** The 'name to class' mapping store */
	private HashMap<String, Class<? extends AdViewAdapter>> mAdapterMap = null;

	private AdViewAdRegistry() {
		mAdapterMap = new HashMap<String, Class<? extends AdViewAdapter>>();
	}

	/**
	 * Lazily creates the single registry and fills it before handing it out; every later call
	 * returns that same filled instance.
	 */
	public static AdViewAdRegistry getInstance() {
		if (mInstance == null) {
			mInstance = new AdViewAdRegistry();
			mInstance.loadAdapters();
		}
		return mInstance;
	}

	/**
	 * Each load sits in its own try so that any Error, such as a linkage error for an absent
	 * platform library, skips only that adapter and the remaining loads still run.
	 */
	private void loadAdapters() {

		try {
			AdBaiduBannerAdapter.load(this);
		} catch (Error e) {
		}

		try {
			AdBaiduInterAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdBaiduNativeAdapter.load(this);
		} catch (Error e) {
		}

		try {
			AdBaiduSplashAdapter.load(this);
		} catch (Error e) {
		}

		try {
			AdGdtBannerAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdGdtInterAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdGdtNativeAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdGdtSplashAdapter.load(this);
		} catch (Error e) {
		}

		try {
			AdCalroZaBannerAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdCalroZaInterAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdCalroZaSplashAdapter.load(this);
		} catch (Error e) {
		}
		try {
			AdCalroZaNativesAdapter.load(this);
		} catch (Error e) {
		}
		// qh
		try {
			QhSplashAdapter.load(this);
		} catch (Error e) {
		}
		try {
			QhNativeAdapter.load(this);
		} catch (Error e) {
		}
		// sogou
		try {
			AdSouGouNativeAdapter.load(this);
		} catch (Error e) {
		}

	}

	/**
	 * Returns null when adType was never registered; AdViewAdapter.getAdapter treats that as an
	 * unsupported type.
	 */
	public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {
		return mAdapterMap.get(adType);
	}

	/**
	 * A second registration under the same name replaces the first, so among the loads above the
	 * later one wins.
	 */
	public void registerClass(String name,
			Class<? extends AdViewAdapter> clazz) {
		mAdapterMap.put(name, clazz);
	}

}
