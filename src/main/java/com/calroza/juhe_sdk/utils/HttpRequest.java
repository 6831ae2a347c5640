package com.calroza.juhe_sdk.utils;

import android.content.Context;

import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.juhe_sdk.Constant;
import com.calroza.juhe_sdk.interfaces.RequestListener;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.model.AdModels;
import com.calroza.juhe_sdk.model.AdRation;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 聚合配置的请求和各平台的上报
 */
public class HttpRequest {

	private static HttpRequest instance;
	private final String packageName;
	private ScheduledExecutorService scheduler;

	private HttpRequest(Context context) {
		packageName = context.getApplicationContext().getPackageName();
	}

	public static synchronized HttpRequest getHttpRequest(Context context) {
		if (instance == null) {
			instance = new HttpRequest(context);
		}
		return instance;
	}

	public synchronized ScheduledExecutorService getScheduler() {
		if (scheduler == null) {
			scheduler = Executors.newScheduledThreadPool(3);
		}
		return scheduler;
	}

	private static int adType(String suffix) {
		if (Constant.BANNER_SUFFIX.equals(suffix)) {
			return Constant.AD_TYPE_BANNER;
		} else if (Constant.INSTL_SUFFIX.equals(suffix)) {
			return Constant.AD_TYPE_INT;
		} else if (Constant.SPREAD_SUFFIX.equals(suffix)) {
			return Constant.AD_TYPE_SPLASH;
		}
		return Constant.AD_TYPE_NATIVE;
	}

	private Map<String, Object> getParams(String appKey, String key, String suffix, String channel,
			Constant.REQUEST_TYPE type) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pid", appKey);
		params.put("key", key);
		params.put("at", adType(suffix));
		params.put("channel", channel);
		params.put("rt", type.ordinal());
		params.put("pn", packageName);
		params.put("sv", Constant.SDK_VERSION);
		return params;
	}

	/**
	 * 取 key 广告位(suffix 类型)在各平台的配置, 成功时交给 listener 一份 AdRation
	 */
	public void doPostAsyn(String url, String appKey, final String key, final String suffix, String channel,
			final RequestListener listener) {
		HttpUtils.doPostAsyn(url, getParams(appKey, key, suffix, channel, Constant.REQUEST_TYPE.INIT_AD),
				new HttpUtils.CallBack() {
					@Override
					public void onRequestComplete(String result) {
						try {
							AdModels models = JSONUtils.getModel(new JSONObject(result), AdModels.class);
							if (models.getCode() != Constant.REQUEST_SUCCESS_CODE || models.getP() == null
									|| models.getP().isEmpty()) {
								listener.onError(models.getMessage());
								return;
							}
							for (AdModel adModel : models.getP()) {
								adModel.setKey(key);
								adModel.setKeySuffix(key + suffix);
								adModel.setNaSuffix(adModel.getNa() + suffix);
							}
							AdRation adRation = new AdRation();
							adRation.setKey(key + suffix);
							adRation.setSuffix(suffix);
							adRation.setRationList(models.getP());
							listener.onSuccess(adRation);
						} catch (Exception e) {
							LogUtils.e("config of " + key + suffix + ": " + result);
							listener.onError("request error");
						}
					}
				});
	}

	/**
	 * 上报: 平台 adp 在 key 广告位的一次事件, aid 为本次广告的编号
	 */
	public void reportGet(String url, String pid, String key, String suffix, String aid, String adp,
			String channel) {
		Map<String, Object> params = getParams(pid, key, suffix, channel, Constant.REQUEST_TYPE.REPORT_AD);
		params.put("aid", aid);
		params.put("adp", adp);
		HttpUtils.doGetAsyn(url, params, null);
	}
}
