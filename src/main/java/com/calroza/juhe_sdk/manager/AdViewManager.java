/*
 * Coordinates ad loading for every ad type through static maps shared by all manager subclasses:
 * the configuration, ration configs keyed by key plus type suffix, soft-referenced adapters and
 * layouts, and one listener map per type suffix. init must run first; it stores the configuration,
 * creates the maps and starts an async config request whose success callback fills the ration map.
 * A load then runs LoadAdRunnable on the scheduler, which picks a weighted AdModel, marks it
 * active and posts RequestPlatformAd to the main-thread handler so the subclass's handle starts
 * the platform adapter. Adapter events come back through AdInnerCallBack, which calls the stored
 * listener by reflection, sends report requests and, on failure, lowers the model's priority and
 * rotates.
 */
package com.calroza.juhe_sdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalvaza.launcher3d.utils.Logger;
import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewBannerListener;
import com.calroza.juhe_sdk.interfaces.AdViewInterListener;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.interfaces.AdViewSplashListener;
import com.calroza.juhe_sdk.interfaces.InnerCallback;
import com.calroza.juhe_sdk.interfaces.RequestListener;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.model.AdRation;
import com.calroza.juhe_sdk.utils.HttpRequest;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.juhe_sdk.view.AdViewLayout;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Manager the total action for the framework
 */
public abstract class AdViewManager {
	/**
	 * Always the application context of what the constructor receives; per-request contexts are
	 * kept on each AdRation instead.
	 */
	protected Context mContext;
	/**
	 * Shared by every manager and read by the static ReportRunnable; each init call overwrites it,
	 * so the last one wins.
	 */
	private static SDKConfiguration configuration;
	/**
	 * Ration configs keyed by AdRation.getKey() from the config response, which lookups treat as
	 * key plus type suffix such as "abc_native"; null until the first init.
	 */
	private static HashMap<String, AdRation> AdRationList;
	/**
	 * Values are SoftReference<AdViewLayout>, so a layout may be collected and then rebuilt by
	 * getView.
	 */
	private static HashMap adLayoutList = new HashMap();

	/**
	 * Values are SoftReference<AdViewAdapter>, keyed by the key passed to storeAdapter.
	 */
	private static HashMap adAdapterList = new HashMap();
	/**
	 * Listener maps, one per type suffix, keyed by key plus suffix; they are created in init, so
	 * setAdListener and getAdInteface expect init to have run.
	 */
	private static HashMap bannerListenerList;
	private static HashMap splashListenerList;
	private static HashMap nativeListenerList;
	private static HashMap instlListenerList;

	protected Handler handler = null;
	protected final ExecutorService AD_EXECUTOR = Executors
			.newSingleThreadExecutor();

	public AdViewManager(Context context) {
		this.mContext = context.getApplicationContext();
		if (handler == null) {
			// Bound to the main looper, so RequestPlatformAd, and with it handle, runs on the UI
			// thread whatever thread posts it.
			handler = new Handler(Looper.getMainLooper());
		}
	}

	protected void init(SDKConfiguration configuration, String appKey,
			String type) {

		// Maps are created only when null, so a second init keeps the listeners, adapters and
		// rations already stored, while the config request below is sent on every call.
		AdViewManager.configuration = configuration;
		if (adAdapterList == null)
			adAdapterList = new HashMap();
		if (AdRationList == null)
			AdRationList = new HashMap();
		if (adLayoutList == null)
			adLayoutList = new HashMap();
		if (bannerListenerList == null)
			bannerListenerList = new HashMap();
		if (instlListenerList == null)
			instlListenerList = new HashMap();
		if (nativeListenerList == null)
			nativeListenerList = new HashMap();
		if (splashListenerList == null)
			splashListenerList = new HashMap();

		// Asynchronous; until AdRequestListener.onSuccess stores the ration, hasConfig returns
		// false and loads fail with onAdFailed.
		HttpRequest.getHttpRequest(getContext()).doPostAsyn(
				"http://s.a.adnet.example/", configuration.appKey, appKey,
				type, configuration.channel, new AdRequestListener());
	}

	public static SDKConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Resolves one load on the scheduler thread: key is the caller's key and suffix the type,
	 * joined into keySuffix for every map lookup; count is used only for "_native" and stays 0
	 * with the four-argument constructor.
	 */
	public class LoadAdRunnable implements Runnable {
		private WeakReference<AdViewManager> adViewManagerWeakReference;
		private String key, suffix, keySuffix;
		private Context context;
		private int count;

		public LoadAdRunnable(Context context, AdViewManager adViewManager,
				String key, String suffix, int count) {
			adViewManagerWeakReference = new WeakReference<AdViewManager>(
					adViewManager);
			this.context = context;
			this.key = key;
			this.suffix = suffix;
			this.count = count;
		}

		public LoadAdRunnable(Context context, AdViewManager adViewManager,
				String key, String suffix) {
			adViewManagerWeakReference = new WeakReference<AdViewManager>(
					adViewManager);
			this.context = context;
			this.key = key;
			this.suffix = suffix;
		}

		/**
		 * Synchronized on this runnable, so the same instance run twice does not overlap; it takes
		 * no lock shared with other runnables.
		 */
		@Override
		public final synchronized void run() {
			try {

				keySuffix = key + suffix;
				LogUtils.i("InitRunnable: " + key);
				Logger.log("ad sdk " + keySuffix + "--- >");
				// A missing config (request pending or failed) is reported to the listener as
				// onAdFailed; nothing retries the load.
				if (!adViewManagerWeakReference.get().hasConfig(keySuffix)) {
					Logger.log("ad sdk " + keySuffix + "--- > 3");
					LogUtils.i("Can not find the config with key, plz check later");
					adViewManagerWeakReference
							.get()
							.notifyInterface(
									adViewManagerWeakReference.get(),
									key,
									suffix,
									"onAdFailed",
									new String[] { "Can not find the config with key, plz check later" });
				} else {
					if (context != null) {

						// The per-request context replaces the one on the ration and is later read
						// by getAdRationContext for views and reports.
						adViewManagerWeakReference.get().setAdRationContext(
								keySuffix, context);
					}
					Logger.log("ad sdk " + keySuffix + "--- > 4");
					AdModel adModel = adViewManagerWeakReference.get()
							.getAdModel(
									adViewManagerWeakReference.get()
											.getAdRation(keySuffix));
					// getAdModel returns null when the ration has no models or the priorities sum
					// to zero; in AdViewNativeManager rotatePriAd then picks again, gets null
					// again, and handle reports onAdFailed.
					if (null == adModel) {
						Logger.log("ad sdk " + keySuffix + "--- > 5");
						adViewManagerWeakReference.get().rotatePriAd(keySuffix);
					} else {
						if ("_native".equals(suffix))
							adModel.setCount(count);
						Logger.log("ad sdk " + keySuffix + "--- > 6");
						// The active model is what handle, getView and addSubView read, so it must
						// be set before the platform request is posted to the main thread.
						AdRationList.get(keySuffix).setActiveAd(adModel);
						adViewManagerWeakReference.get().handler
								.post(new RequestPlatformAd(
										adViewManagerWeakReference.get(),
										keySuffix));

					}

				}
				Logger.log("ad sdk " + keySuffix + "--- > 2");
			} catch (Exception e) {
				// Any exception in the load is reported to the listener as onAdFailed with the
				// exception's message.
				adViewManagerWeakReference.get().notifyInterface(
						adViewManagerWeakReference.get(), key, suffix,
						"onAdFailed", new String[] { e.getMessage() });
				e.printStackTrace();

				Logger.log("ad sdk " + keySuffix + "--- > " + e);
			}
		}
	}

	/**
	 * Get the Adapter stored for the key
	 * 
	 * @param key
	 * @return AdViewAdapter
	 */
	public AdViewAdapter getAdViewAdapter(String key) {
		// Null when nothing is stored under the key or the collector has cleared the soft
		// reference.
		return adAdapterList.get(key) == null ? null
				: ((SoftReference<AdViewAdapter>) adAdapterList.get(key)).get();
	}

	public Context getContext() {
		return mContext;
	}

	protected void storeAdapter(String key, AdViewAdapter adapter) {
		LogUtils.i("adapter add key=" + key + " adapter =" + adapter);

		// Replaces any adapter already stored under the same key.
		adAdapterList.put(key, new SoftReference<AdViewAdapter>(adapter));

		LogUtils.i("adapter size is : " + adAdapterList.size());
	}

	public Object getAdInteface(String key, String suffix) {
		LogUtils.i(key + "  :  " + suffix);
		// Appends suffix only when key does not already end in a type suffix, so "abc" and
		// "abc_banner" with "_banner" both look up "abc_banner"; the suffix then picks the map,
		// and an unknown suffix gives null.
		if (!TextUtils.isEmpty(suffix)) {
			if (!(key.endsWith("_banner") || key.endsWith("_instl")
					|| key.endsWith("_native") || key.endsWith("_spread"))) {
				key += suffix;
			}
		}
		if (suffix.equals("_banner")) {
			Object object = bannerListenerList.get(key);
			return object;
		} else if (suffix.equals("_instl")) {
			return instlListenerList.get(key);
		} else if (suffix.equals("_native")) {
			return nativeListenerList.get(key);
		} else if (suffix.equals("_spread")) {
			return splashListenerList.get(key);
		}
		LogUtils.i("error suffix");
		return null;
	}

	protected void setAdListener(String key, String suffix, Object l) {
		// A null listener leaves any listener already stored for the key in place.
		if (l == null)
			return;
		try {

			// Unlike getAdInteface this always appends suffix, so callers pass the bare key; a
			// listener of the wrong type for the suffix fails the cast and is only printed.
			key += suffix;
			if (suffix.equals("_banner")) {
				bannerListenerList.put(key, (AdViewBannerListener) l);
			} else if (suffix.equals("_instl")) {

				instlListenerList.put(key, (AdViewInterListener) l);
			} else if (suffix.equals("_native")) {

				nativeListenerList.put(key, (AdViewNativeListener) l);
			} else if (suffix.equals("_spread")) {

				splashListenerList.put(key, (AdViewSplashListener) l);

			} else {
				LogUtils.i("error suffix");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected ScheduledExecutorService getScheduler() {
		// Shared with HttpRequest; loads, reports and delayed rotations all run on it.
		return HttpRequest.getHttpRequest(getContext()).getScheduler();
	}

	/**
	 * Whether a ration config has been loaded for the key
	 * 
	 * @param key
	 * @return
	 */
	protected boolean hasConfig(String key) {

		// False before the first config arrives, because the map is then null or empty.
		return (AdRationList == null || AdRationList.size() == 0 || AdRationList
				.get(key) == null) ? false : true;
	}

	public synchronized AdViewLayout getView(AdViewManager manager, String key) {

		// Uses the context stored on the ration by LoadAdRunnable, so a ration must exist for key.
		return getView(getAdRationContext(key), manager, key);
	}

	protected synchronized AdViewLayout getView(Context context,
			AdViewManager manager, String key) {
		// Reuses the cached layout until its soft reference is cleared, then builds one with the
		// close button set from bannerSwitcher; every call pushes the current active model into
		// the layout, and on an exception the layout built so far, possibly null, is returned.
		AdViewLayout adViewLayout = null;
		try {
			if (adLayoutList == null)
				adLayoutList = new HashMap();
			if (adLayoutList.get(key) != null)
				adViewLayout = (AdViewLayout) ((SoftReference) adLayoutList
						.get(key)).get();
			if (adViewLayout == null) {
				adViewLayout = new AdViewLayout(context, manager);
				if (configuration.bannerSwitcher == SDKConfiguration.BannerSwitcher.CANCLOSED)
					adViewLayout.setCloceBtn(true);
				else
					adViewLayout.setCloceBtn(false);

				adLayoutList.put(key, new SoftReference(adViewLayout));
			}
			AdModel activeAd = getAcitveAd(key);
			if (activeAd != null)
				adViewLayout.updateRation(activeAd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adViewLayout;
	}

	protected synchronized AdModel getAcitveAd(String key) {
		AdModel adModel = null;
		// Null when no ration exists for key or no model has been made active yet.
		if (AdRationList.get(key) == null)
			return null;
		adModel = AdRationList.get(key).getActiveAd();
		return adModel;
	}

	protected Class getClassType(String suffix) {

		// Gives the listener interface used for reflective calls; an unknown suffix gives null,
		// which makes notifyInterface do nothing.
		if (suffix.equals("_banner")) {
			return AdViewBannerListener.class;
		} else if (suffix.equals("_instl")) {
			return AdViewInterListener.class;
		} else if (suffix.equals("_native")) {
			return AdViewNativeListener.class;
		} else if (suffix.equals("_spread")) {
			return AdViewSplashListener.class;
		} else {
			return null;

		}
	}

	protected String removeSuffix(String key) {
		// Removes each suffix wherever it occurs, e.g. "abc_native" becomes "abc", so listeners
		// receive the bare key.
		key = key.replace("_banner", "");
		key = key.replace("_instl", "");
		key = key.replace("_native", "");
		key = key.replace("_spread", "");
		return key;

	}

	protected void invokeInterface(Class clazz, String methodName, Object at,
			Object args[]) {

		// Calls the first public method of clazz with the given name whose parameters accept args;
		// a null listener is only logged, and any reflection exception is printed, never thrown.
		try {

			if (at == null)
				LogUtils.i("interface is null");
			else {

				LogUtils.i("  Class Name  " + clazz.getName() + "     "
						+ "methodName== " + methodName);
				for (Method method : clazz.getMethods()) {
					if (method.getName().equals(methodName)
							&& matchParams(method.getParameterTypes(), args)) {
						method.invoke(at, args);
						break;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static boolean matchParams(Class[] types, Object[] args) {
		// Arity must match; a null arg fits only a reference parameter, and a non-null arg for a
		// primitive parameter passes without a type check and is unboxed by invoke, e.g. the
		// Integer sent for an int in onAdStatusChanged.
		if (types.length != args.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive())
					return false;
			} else if (!types[i].isPrimitive() && !types[i].isInstance(args[i]))
				return false;
		}
		return true;
	}

	protected void notifyInterface(AdViewManager manager, String key,
			String suffix, String methode, Object[] parems) {
		Class clazz = getClassType(suffix);
		// The listener is looked up through manager rather than this, by key and suffix.
		if (clazz != null)
			invokeInterface(clazz, methode, manager.getAdInteface(key, suffix),
					parems);
	}

	public void pushSubView(final AdViewLayout adViewLayout,
			final View subView, AdModel activaAd) {

		// Does nothing if any argument is null; otherwise replaces the layout's content with
		// subView, centred, then applies the active model.
		if (adViewLayout == null || subView == null || activaAd == null)
			return;

		try {
			RelativeLayout.LayoutParams layoutParams = null;
			int width = RelativeLayout.LayoutParams.MATCH_PARENT;
			int height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// Ordinal 1 uses the full screen width at a 6.4 ratio, e.g. width 1080 gives height
			// 168; ordinals 2 and 3 scale fixed dp sizes by density, e.g. 480 by 75 at density 2
			// gives 960 by 150; any other ordinal keeps MATCH_PARENT by WRAP_CONTENT.
			switch (configuration.adSize.ordinal()) {
			case 1:
				width = ScreenUtils.getScreenWidth(getContext());
				height = (int) (width / 6.4);
				break;
			case 2:
				width = (int) (480.0 * ScreenUtils.getScreenDensity(getContext()));
				height = (int) (75.0 * ScreenUtils.getScreenDensity(getContext()));
				break;
			case 3:
				width = (int) (729.0 * ScreenUtils.getScreenDensity(getContext()));
				height = (int) (90.0 * ScreenUtils.getScreenDensity(getContext()));
				break;
			default:
				break;
			}
			layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

			adViewLayout.removeAllViews();
			adViewLayout.removeAllViewsInLayout();
			adViewLayout.addView(subView, 0, layoutParams);

			adViewLayout.updateRation(activaAd);

			adViewLayout.invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void addSubView(AdViewLayout adViewLayout, final View subView,
			String key) {

		if (adViewLayout == null || subView == null)
			return;
		// The layout is cleared first, so with no active model it is left empty; key is forced to
		// end in "_banner" before the lookup.
		adViewLayout.removeAllViews();
		if (!key.endsWith("_banner"))
			key += "_banner";
		AdModel activaAd = getAcitveAd(key);
		if (activaAd == null)
			LogUtils.i("activaAd is null");
		else {
			RelativeLayout.LayoutParams layoutParams = null;
			// adGdtSize matters only for models named "gdt": ordinal 1 gives a 50 dp height, any
			// other WRAP_CONTENT; the -1 passed to addRule equals RelativeLayout.TRUE.
			if ("gdt".equals(activaAd.getNa())) {

				if (configuration.adGdtSize.ordinal() == 1) {
					layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							(int) (50.0 * ScreenUtils.getScreenDensity(getContext())));
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				} else {
					layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				}
			} else {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			}

			adViewLayout.addView(subView, 0, layoutParams);
			adViewLayout.updateRation(activaAd);
		}
	}

	private void setAdRationContext(String key, Context context) {
		// Ignored when no ration exists for key, so a context set before the config arrives is not
		// kept.
		if (!(AdRationList.size() == 0 || AdRationList
				.get(key) == null)) {
			AdRationList.get(key).setContextReference(context);
		}

	}

	public Context getAdRationContext(String key) {
		LogUtils.i("key=============getAdRationContext" + key);
		// Expects a ration stored under key; the ternary returns the stored value either way.
		return (AdRationList.get(key).getContextReference() == null) ? null
				: AdRationList.get(key).getContextReference();
	}

	private static String getSuffix(AdModel adModel) {
		if (adModel == null)
			return null;
		// The suffix is the key suffix with the key removed, e.g. keySuffix "abc_native" and key
		// "abc" give "_native"; a null model gives null.
		String key = adModel.getKeySuffix();
		key = key.replace(adModel.getKey(), "");
		return key;
	}

	/**
	 * Get the AdRation from the Key
	 * 
	 * @param key
	 * @return
	 */
	protected synchronized AdRation getAdRation(String key) {
		return AdRationList.get(key);
	}

	/**
	 * Get the AdModel from AdRation, picked at random weighted by each
	 * model's priority
	 * 
	 * @param ration
	 * @return
	 */
	protected synchronized AdModel getAdModel(AdRation ration) {

		AdModel adModel = null;
		if (ration == null || ration.getRationList() == null
				|| ration.getRationList().size() == 0) {
			LogUtils.i("getAdModel is null");
			return null;
		}
		int totalPri = 0;
		int randInt = 0;
		int tmprandInt = 0;

		// A single model is returned even if its priority is zero or below.
		if (ration.getRationList().size() == 1) {
			adModel = ration.getRationList().get(0);
			return adModel;
		}

		for (AdModel model : ration.getRationList()) {
			totalPri += model.getPr();
		}

		// With priorities 3 and 1 the total is 4 and randInt runs from 1 to 4: 1 to 3 pick the
		// first model, 4 the second. A zero total returns null; a negative total leaves randInt at
		// 0, so the first model whose running sum reaches 0 wins, or the last if none does.
		if (totalPri != 0) {
			if (totalPri > 0)
				randInt = new Random().nextInt(totalPri) + 1;
			tmprandInt = 0;
			for (AdModel model : ration.getRationList()) {
				adModel = model;
				tmprandInt += model.getPr();
				if (tmprandInt >= randInt)
					break;
			}
			LogUtils.i(adModel.getNa() + ";pr" + adModel.getPr());
		} else {
			return null;
		}

		return adModel;
	}

	/**
	 * Called on the main thread by RequestPlatformAd with key plus suffix; the subclass starts the
	 * adapter for the active model here.
	 */
	protected abstract void handle(String key);

	/**
	 * Hands the active ad to its platform's adapter, keeps the adapter for the key and reports the request
	 */
	protected AdViewAdapter startAdapter(String key, AdModel adModel) {
		AdViewAdapter adViewAdapter = AdViewAdapter.handleAd(this, adModel);
		if (adViewAdapter != null) {
			adViewAdapter.setAdapterCallback(new AdInnerCallBack());
			storeAdapter(key, adViewAdapter);
			// Requests are reported only when aid is above 1, here and in each callback below.
			if (adModel.getAid() > 1)
				getScheduler().execute(new ReportRunnable(getAdRationContext(key),
						"http://sr.r.adnet.example/", adModel, String.valueOf(adModel.getAid())));
		}
		return adViewAdapter;
	}

	/**
	 * Picks the next platform of the key by weight and requests its ad
	 */
	protected void rotateByWeight(String key) {
		// If getAdModel returns null the active model becomes null, and the subclass's handle sees
		// that when the post runs.
		getAdRation(key).setActiveAd(getAdModel(getAdRation(key)));
		handler.post(new RequestPlatformAd(this, key));
	}

	/**
	 * Stateless bridge from adapter events to the listener: each method recovers the suffix from
	 * the model and calls the listener with the key stripped of its suffix.
	 */
	public static class AdInnerCallBack implements InnerCallback {

		public static void AdInnerCallBack(AdViewManager adViewManager,
				AdModel adModel) {

		}

		/**
		 * Notifies the listener that the Ad was received, except for banner
		 * and native managers.
		 */
		@Override
		public final void onAdRecieved(AdViewManager manager, AdModel adModel,
				String key) {
			// Native loads reach the listener through onAdReturned with their list instead.
			if (manager instanceof AdViewBannerManager
					|| manager instanceof AdViewNativeManager)
				return;
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdRecieved",
					new String[] { manager.removeSuffix(key) });
		}

		@Override
		public final void onAdFailed(AdViewManager manager, AdModel adModel,
				String key) {
			// Halves the priority with truncation: 5 becomes 2 and 1 becomes 0, so a model that
			// keeps failing drops out of weighted picks unless it is the only one.
			adModel.setPr((int) (adModel.getPr() - adModel.getPr() * 0.5));
			// Banner listeners are not told of each failure, but every manager still rotates to
			// another pick.
			if (!(manager instanceof AdViewBannerManager))
				manager.notifyInterface(manager, adModel.getKey(),
						getSuffix(adModel), "onAdFailed",
						new String[] { manager.removeSuffix(key) });
			manager.rotatePriAd(adModel.getKeySuffix());

			// 上报失败
			if (adModel.getAid() > 1)
				manager.getScheduler().execute(
						new ReportRunnable(
								manager.getAdRationContext(key),
								"http://srn.r.adnet.example/",
								adModel, String.valueOf(adModel.getAid())));

		}

		@Override
		public final void onAdReady(AdViewManager manager, AdModel adModel,
				String key) {
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdReady",
					new String[] { manager.removeSuffix(key) });
		}

		@Override
		public final void onAdDisplyed(AdViewManager manager, AdModel adModel,
				String key) {
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdDisplay",
					new String[] { manager.removeSuffix(key) });
			if (adModel.getAid() > 1)
				manager.getScheduler().execute(
						new ReportRunnable(
								manager.getAdRationContext(key),
								"http://s.r.adnet.example/",
								adModel, String.valueOf(adModel.getAid())));
		}

		@Override
		public final void onAdClick(AdViewManager manager, AdModel adModel,
				String key) {
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdClick",
					new String[] { manager.removeSuffix(key) });
			if (adModel.getAid() > 1)
				manager.getScheduler().execute(
						new ReportRunnable(
								manager.getAdRationContext(key),
								"http://c.r.adnet.example/",
								adModel, String.valueOf(adModel.getAid())));

		}

		@Override
		public void onAdRotated(AdViewManager manager, AdModel adModel) {
			// For AdViewNativeManager this does nothing, as its rotateThreadedDelayed body is
			// empty.
			manager.rotateThreadedDelayed(adModel.getKeySuffix());

		}

		@Override
		public final void onAdClosed(AdViewManager manager, AdModel adModel,
				String key) {
			// AdViewInterManager listeners get onAdDismiss; all others get onAdClose.
			if (manager instanceof AdViewInterManager)
				manager.notifyInterface(manager, adModel.getKey(),
						getSuffix(adModel), "onAdDismiss",
						new String[] { manager.removeSuffix(key) });
			else
				manager.notifyInterface(manager, adModel.getKey(),
						getSuffix(adModel), "onAdClose",
						new String[] { manager.removeSuffix(key) });

		}

		@Override
		public final void onAdReturned(AdViewManager manager,
				AdModel adModel, String key, List list) {

			// Sends the key and the returned list, so matchParams selects a two-parameter
			// onAdRecieved.
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdRecieved",
					new Object[] { manager.removeSuffix(key), list });
			if (adModel.getAid() > 1)
				manager.getScheduler().execute(
						new ReportRunnable(
								manager.getAdRationContext(key),
								"http://sda.r.adnet.example/",
								adModel, String.valueOf(adModel.getAid())));
		}

		@Override
		public final void onAdStatusChanged(AdViewManager manager,
				AdModel adModel, String key, int type) {

			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdStatusChanged", new Object[] {
							manager.removeSuffix(key), type });
		}

		@Override
		public final void onAdSplashNotifyCallback(AdViewManager manager,
				AdModel adModel, String key, ViewGroup bodyView, int stayTime,
				int skipTime) {
			manager.notifyInterface(manager, adModel.getKey(),
					getSuffix(adModel), "onAdSplashNotifyCallback",
					new Object[] { manager.removeSuffix(key), bodyView,
							stayTime, skipTime });

		}
	}

	/**
	 * Rotation hooks each subclass implements; rotatePriAd runs after a failure and when no model
	 * could be picked.
	 */
	protected abstract void rotateAd(String key);

	protected abstract void rotatePriAd(String key);

	protected abstract void rotateThreadedPri(String key, int pri);

	protected abstract void rotateThreadedDelayed(String key);

	class AdRequestListener implements RequestListener {

		@Override
		public void onSuccess(AdRation adRation) {
			// Only successful configs are stored; on error nothing is kept, so loads for that key
			// keep failing in LoadAdRunnable.
			AdRationList.put(adRation.getKey(), adRation);
		}

		@Override
		public void onError(String error) {
			LogUtils.e("onError " + error);
		}
	}

	/**
	 * Reads pid and channel from the shared configuration at construction, so init must have run;
	 * the request itself is made later on the scheduler.
	 */
	public static class ReportRunnable implements Runnable {
		private Context mContext;
		private String urlStr;
		private String pid, key, channel, suffix, aid, adp;

		public ReportRunnable(Context context, String urlStr,
				AdModel adModel, String aid) {
			this.mContext = context;
			this.urlStr = urlStr;
			pid = configuration.appKey;
			adp = adModel.getNa();
			key = adModel.getKey();
			channel = configuration.channel;
			suffix = AdViewManager.getSuffix(adModel);

			this.aid = aid;
		}

		@Override
		public void run() {

			HttpRequest.getHttpRequest(mContext).reportGet(urlStr, pid, key,
					suffix, aid, adp, channel);
		}
	}

	/**
	 * Holds the manager softly, so a posted request does nothing once the manager has been
	 * collected.
	 */
	public static class RequestPlatformAd implements Runnable {
		private String key;
		private SoftReference<AdViewManager> adViewManagerSoftReference;

		public RequestPlatformAd(AdViewManager adViewContainer, String key) {
			this.key = key;
			this.adViewManagerSoftReference = new SoftReference<AdViewManager>(
					adViewContainer);
		}

		@Override
		public final void run() {

			AdViewManager manager = adViewManagerSoftReference.get();
			if (manager != null)
				manager.handle(key);
		}
	}

	/**
	 * Runnable form of rotatePriAd, scheduled with a delay by rotateThreadedPri.
	 */
	public static class RotatePriAd implements Runnable {
		private String key;
		private SoftReference adViewManagerReference;

		public RotatePriAd(AdViewManager adViewContainer, String key) {
			this.key = key;
			this.adViewManagerReference = new SoftReference(adViewContainer);
		}

		@Override
		public final void run() {
			AdViewManager manager = (AdViewManager) adViewManagerReference
					.get();
			if (manager != null)
				manager.rotatePriAd(key);
		}
	}

}
