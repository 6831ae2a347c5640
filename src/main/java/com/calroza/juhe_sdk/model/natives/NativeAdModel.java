/*
 * Wraps one native ad loaded from a network SDK: the display fields, the SDK's own response object
 * in origin, and the AdModel it came from. onClick and onDisplay cast origin according to
 * adModel.getNa() and forward the event to that SDK object. Each then sends a ReportRunnable
 * through the HttpRequest scheduler, at most once per instance. onVisibile sends its own single
 * report without calling any SDK. All three need adModel to be set. Only onClick and onDisplay
 * catch exceptions, which they print instead of throwing.
 */
package com.calroza.juhe_sdk.model.natives;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.ak.android.engine.nav.NativeAd;
import com.baidu.mobad.feeds.NativeResponse;
import com.calroza.adsdk.view.natives.LYNativeResponse;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.juhe_sdk.utils.HttpRequest;
import com.calroza.adsdk.utils.LogUtils;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.evrovan.feedads.api.AdClient;
import com.evrovan.feedads.api.AdData;

import java.util.List;

public class NativeAdModel {
	private String title;
	private String description;
	private String imageUrl;
	private String iconUrl;
	private double id;
	private boolean isAdAvailable;
	private boolean isClick = false;
	private boolean isShow = false;
	private boolean isVisibile = false;
	private List<String> multiPicUrls;
	/**
	 * SDK response object; its runtime type must match the tag in adModel.getNa(), otherwise the
	 * cast throws and the event sends no report.
	 */
	private Object origin;
	private AdModel adModel;
	private boolean isApp;
	private String logoUrl;
	private String aic;
	private String adLogoUrl;
	/**
	 * Used only by the touch listener that onDisplay installs; while it is null, touches are not
	 * forwarded.
	 */
	private AdClient adClient;
	

	public AdClient getAdClient() {
		return adClient;
	}

	public void setAdClient(AdClient adClient) {
		this.adClient = adClient;
	}

	public String getAic() {
		return aic;
	}

	public void setAic(String aic) {
		this.aic = aic;
	}

	public String getAdLogoUrl() {
		return adLogoUrl;
	}

	public void setAdLogoUrl(String adLogoUrl) {
		this.adLogoUrl = adLogoUrl;
	}

	public boolean isApp() {
		return isApp;
	}

	public void setApp(boolean isApp) {
		this.isApp = isApp;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	/**
	 * 设置sdk model模型
	 * 
	 * @param adModel sdk model模型
	 */
	public void setAdModel(AdModel adModel) {
		this.adModel = adModel;
	}

	/**
	 * sdk model模型
	 * 
	 * @return sdk model模型
	 */
	public AdModel getAdModel() {
		return adModel;
	}

	public void setOrigin(Object origin) {
		this.origin = origin;
	}

	public Object getOrigin() {
		return origin;
	}

	public List<String> getMultiPicUrls() {
		return multiPicUrls;
	}

	public void setMultiPicUrls(List<String> multiPicUrls) {
		this.multiPicUrls = multiPicUrls;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public double getId() {
		return id;
	}

	/**
	 * 
	 * true for success to load ad, while false for not
	 * 
	 * @return whether the ad is available
	 */
	public boolean isAdAvailable() {
		return isAdAvailable;
	}

	public void setAdAvailable(boolean isAdAvailable) {
		this.isAdAvailable = isAdAvailable;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(double id) {
		this.id = id;
	}

	/**
	 * 广告点击上报
	 * 
	 * @param view
	 *            被点击的视图
	 */
	public void onClick(View view) {
		// isWorked becomes true only when a known tag matched and forwarding did not throw; an
		// unknown tag logs and skips the report.
		boolean isWorked = false;
		try {
			if ("baidu".equals(adModel.getNa())) {
				NativeResponse nr = ((NativeResponse) origin);
				nr.handleClick(view);
				isWorked = true;
			} else if ("gdt".equals(adModel.getNa())) {
				NativeADDataRef nr = ((NativeADDataRef) origin);
				nr.onClicked(view);
				isWorked = true;
			} else if ("calroza".equals(adModel.getNa())) {
				LYNativeResponse nr = ((LYNativeResponse) origin);
				nr.handleClick(view);
				isWorked = true;
			}  else if ("qihu".equals(adModel.getNa())) {
				NativeAd nr = ((NativeAd) origin);
				// The view's context is cast to Activity; a view hosted in any other context
				// throws here, the catch below handles it, and no click is reported.
				nr.onAdClick((Activity) view.getContext(), view);
				isWorked = true;
			} else if ("sogou".equals(adModel.getNa())) {
				AdData adData = (AdData) origin;
				adData.onAdClick((Activity) view.getContext());
				isWorked = true;
			} 
			else {
				LogUtils.i("type can not find ");
			}

			// isClick limits reporting to the first successful click on this instance; later
			// clicks still reach the SDK but send nothing.
			if (isWorked && !isClick) {
				isClick = true;
				// Copies this ad's id and aic onto adModel before reporting; with an id of 3.0 the
				// report's last argument is "3.0".
				adModel.setAid(this.getId());
				adModel.setAic(this.getAic());
				HttpRequest
				.getHttpRequest(view.getContext())
				.getScheduler()
				.execute(
						new AdViewManager.ReportRunnable(view.getContext(),
								"http://c.r.acmead.example/",
								this.getAdModel(), String.valueOf(getId())));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告展示上报
	 * 
	 * @param view
	 *            展示广告的视图
	 */
	public void onDisplay(View view) {

		boolean isWorked = false;
		try {
			if ("baidu".equals(adModel.getNa())) {
				((NativeResponse) origin).recordImpression(view);
				isWorked = true;
			} else if ("gdt"
					.equals(adModel.getNa())) {
				NativeADDataRef nr = (NativeADDataRef) origin;
				nr.onExposured(view);
				isWorked = true;
			} else if ("calroza".equals(adModel.getNa())) {
				LYNativeResponse nr = (LYNativeResponse) origin;
				nr.recordImpression(view);
				isWorked = true;
			}   else if ("qihu".equals(adModel.getNa())) {
				NativeAd nr = (NativeAd) origin;
				nr.onAdShowed(view);
				isWorked = true;
			} else if ("sogou".equals(adModel.getNa())) {
				AdData adData = (AdData) origin;
				adData.onAdImpression(view.getContext());
				// 将触摸事件转发给搜狗广告客户端
				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (adClient == null)
							return false;
						adClient.onTouch(event);
						return false;
					}
				});
				isWorked = true;
			} else {
				LogUtils.i("type can not find ");
			}
			// isShow gives the same once-only rule as isClick in onClick: repeated displays still
			// notify the SDK but report a single time.
			if (isWorked && !isShow) {
				isShow = true;
				adModel.setAid(this.getId());
				adModel.setAic(this.getAic());
				HttpRequest
						.getHttpRequest(view.getContext())
						.getScheduler()
						.execute(
								new AdViewManager.ReportRunnable(view.getContext(),
										"http://s.r.acmead.example/",
										adModel, String.valueOf(this.getId())));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 广告展示有效性上报
	 * 
	 */
	public void onVisibile(View view) {

		// The isVisibile flag makes only the first call report; there is no try/catch here, so a
		// null adModel throws to the caller.
		if (!isVisibile) {
			isVisibile = true;
			adModel.setAid(this.getId());
			adModel.setAic(this.getAic());
			HttpRequest
					.getHttpRequest(view.getContext())
					.getScheduler()
					.execute(
							new AdViewManager.ReportRunnable(view.getContext(),
									"http://sva.r.acmead.example/",
									adModel, String.valueOf(this.getId())));
		}

	}
}
