/*
 * Manages splash ads for one key under the suffix "_spread". requestAd stores the container view
 * and the listener, then submits a LoadAdRunnable to AD_EXECUTOR. handle turns the ad model
 * currently marked active into an adapter. If there is no active ad, no network or no adapter, the
 * listener gets onAdFailed. Any exception inside handle rotates to the next model instead. Both
 * rotation methods mark a new model active and post a RequestPlatformAd to handler, and reports
 * are sent only for models whose aid is above 1.0.
 */
package com.calroza.juhe_sdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.jalvaza.launcher3d.utils.Logger;
import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewSplashListener;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdViewSplashManager extends AdViewManager  {


	/**
	 * Created on the first getInstance call and returned on every later call; the constructor is
	 * public, so instances made directly are separate from this one.
	 */
	private static AdViewSplashManager sAdViewSplashManager; //开屏广告管理器
	/**
	 * Set by requestAd and cleared by destory, which also removes all child views before dropping
	 * the reference.
	 */
	public ViewGroup viewGroup; //开屏广告的容器视图，仅在开屏广告中有用

	
	
	/**
	 * 获取开屏广告管理器单例
	 * @param context 上下文
	 * @return 广告SDK中维护的一个广告管理器
	 */
	public static AdViewSplashManager getInstance(Context context){
		if(sAdViewSplashManager==null){
			sAdViewSplashManager=new AdViewSplashManager(context);
		}
		return sAdViewSplashManager;
	}
	
	/**
	 * 实例化广告管理器
	 * @param context 上下文
	 */
	public AdViewSplashManager(Context context) {
		super(context);
	}
	
	/**
	 * 初始化开屏广告的配置
	 * @param configuration sdk配置
	 * @param key sdk凭证
	 */
	public void init(SDKConfiguration configuration,String key) {
		super.init(configuration,key, "_spread");
	}
	
	/**
	 * 开始请求开屏广告
	 * @param context 上下文
	 * @param key sdk凭证
	 * @param group 容器视图
	 * @param splashListener 开屏广告的监听器
	 */
	public void requestAd(Context context, String key,ViewGroup group,AdViewSplashListener splashListener) {
		// Container and listener are stored before the load task is submitted; destory later
		// depends on viewGroup to clear the container.
		this.viewGroup = group;
		this.setAdListener(key, "_spread", splashListener);
		Logger.log("load acme splash");
		AD_EXECUTOR.submit(new LoadAdRunnable(context, this,
				key, "_spread"));
	}
	
	/**
	 * 超时上报
	 * @param key sdk凭证
	 */
	public void timeoutReport(String key) {
		AdModel model = getAcitveAd(key);
		// The test is strictly greater than 1.0: an aid of 1.0 sends nothing, while 2.0 is
		// reported with "2.0" as the last argument.
		if (model != null && model.getAid() > 1.0) {
			AD_EXECUTOR.submit(new ReportRunnable(getAdRationContext(key),
					 "http://srt.r.acmead.example/",
					 model, String.valueOf(model
					.getAid())));
		}
	}

	/**
	 * 处理开屏广告的，也是适配器开始加载的地方
	 * @param key sdk凭证
	 */
	@Override
	protected void handle(String key) {
		try {
			// 第一步先获取当前active广告，再根据此对象获取适配器
			AdModel activeAd = this.getAcitveAd(key);
			AdViewSplashListener adSplashInterface = (AdViewSplashListener) this
					.getAdInteface(key, "_spread");

			Logger.log("acme admode --- > " + activeAd + " " + adSplashInterface + " " + NetUtils.isNetworkAvailable(getContext()));

			// Checks run in order: a missing model is reported before the network is checked, and
			// the adapter is looked up only when both pass.
			if (activeAd == null) {
				if (adSplashInterface != null) {
					adSplashInterface.onAdFailed("ad model is null");
				}
			} else if (!NetUtils.isNetworkAvailable(getContext())) {
				if (adSplashInterface != null) {
					adSplashInterface.onAdFailed("network not available");
				}
			} else {

				AdViewAdapter adapter = AdViewAdapter
						.handleAd(this, activeAd);

				Logger.log("acme admode --- > " + activeAd + " " +
								adSplashInterface + " " + NetUtils.isNetworkAvailable(getContext()) + " " + adapter);

				if (adapter != null) {
					// The callback is attached before the adapter is stored, so the stored adapter
					// already reports back through AdInnerCallBack.
					adapter.setAdapterCallback(new AdInnerCallBack());
					// 管理器保持对适配器的引用
					this.storeAdapter(key, adapter);

					// 上报
					if (activeAd.getAid() > 1.0) {
						AD_EXECUTOR.submit(new ReportRunnable(
								this.getAdRationContext(key),
								"http://sr.r.acmead.example/",
								activeAd, String.valueOf(activeAd.getAid())));
					}

				} else {
					adSplashInterface.onAdFailed("adview adapter is null");
				}
			}
		} catch (Exception e) {
			// Any exception in the steps above ends here and calls rotateAd, so the next model is
			// tried and the listener is not told of a failure.
			e.printStackTrace();
			this.rotateAd(key);
			Logger.log("acme " + e);
		}

	}

	/**
	 * 切换到下一个广告并请求
	 * @param key sdk凭证
	 */
	@Override
	protected void rotatePriAd(String key) {
		// Does the same work as rotateAd: getAdModel picks a model from this key's AdRation, that
		// model becomes active, and a posted RequestPlatformAd starts the next request with it.
		AdModel model = getAdModel(getAdRation(key));
		getAdRation(key).setActiveAd(model);
		handler.post(new RequestPlatformAd(this, key));
	}

	/**
	 * handle(String key)出现异常时，加载下一个广告的方法
	 * @param key sdk凭证
	 */
	@Override
	protected void rotateAd(String key) {
		AdModel model = getAdModel(getAdRation(key));
		getAdRation(key).setActiveAd(model);
		handler.post(new RequestPlatformAd(this, key));
	}


	@Override
	protected void rotateThreadedDelayed(String key) {

	}

	/**
	 * 延迟指定秒数后切换到下一个广告
	 * @param key sdk凭证
	 * @param time 延迟秒数
     */
	@Override
	protected void rotateThreadedPri(String key, int time) {
		// time is in seconds: with 3, RotatePriAd runs three seconds after this call, through the
		// scheduler.
		this.getScheduler().schedule(new RotatePriAd(this, key),
				time, TimeUnit.SECONDS);
	}

	/**
	 * 销毁容器
	 */
	public void destory() {
		if (viewGroup != null) {
			viewGroup.removeAllViews();
			viewGroup = null;
		}
	}

}
