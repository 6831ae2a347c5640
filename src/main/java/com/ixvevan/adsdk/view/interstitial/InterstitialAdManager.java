/*
 * Loads interstitial ads over HTTP and shows them one at a time in a dialog. loadAd posts a
 * request, and onRequestComplete parses the response, skips ads whose package is installed, and
 * builds a view per remaining ad that is queued once its image loads. showAd takes the oldest
 * queued view, shows it and fires show reports; clickListener reports the first click on an ad,
 * then opens an activity, the installed app or the download path. isLoad blocks overlapping
 * requests and requestFailedCount stops requests after ten failures.
 */
package com.ixvevan.adsdk.view.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.adsdk.utils.StorageUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterstitialAdManager extends AdManager implements HttpUtils.CallBack{
	/**
	 * Views whose images have loaded, in load-completion order; pollAdView removes from the front,
	 * so each view is shown at most once.
	 */
	private List<InterstitialAdView> adViews = new ArrayList<InterstitialAdView>();
	private Dialog dialog;
	/**
	 * Last touch on the ad image: down values are view-relative (getX), up values screen-absolute
	 * (getRawX). Written by the touch listener in showAd and substituted into click tracking URLs.
	 */
	private Location touchInfo = new Location();
	/**
	 * Sent as splash_orientation with every load request; the two-argument constructor passes 1.
	 */
	private int orientation = 1;

	public InterstitialAdManager(Context context, String adverId){
		this(context,adverId,1);
	}
	
	public InterstitialAdManager(Context context, String adverId,int orientation) {
		super(context);
		this.mContext = context;
		this.adverId = adverId;
		this.orientation = orientation;

	}

	/**
	 * The dialog is created once, Material-themed on API 23+ and Holo below; the transparent
	 * window settings are reapplied on each call and any exception there is ignored.
	 */
	private Dialog getDialog() {
		if (dialog == null) {
			if (Build.VERSION.SDK_INT >= 23) {
				dialog = new Dialog(mContext, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth);
			} else {
				dialog = new Dialog(mContext, android.R.style.Theme_Holo_Dialog_NoActionBar);
			}
			dialog.setCanceledOnTouchOutside(false);
		}

		try {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
			dialog.getWindow().getAttributes().format = PixelFormat.TRANSPARENT;
		} catch (Exception e) {
		}
		return dialog;
	}


	/**
	 * Returns null when no ad image has finished loading yet.
	 */
	private InterstitialAdView pollAdView() {
		int size = adViews.size();
		if (adViews.size() == 0)
			return null;
		InterstitialAdView adView = adViews.get(0);
		adViews.remove(adView);
		return adView;
	}

	/**
	 * onClose fires only when a showing dialog was dismissed, so a second close call reports
	 * nothing.
	 */
	public void close() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				if(onAdListener!=null)
					onAdListener.onClose();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected ADRequestModel getRequestModel() {
		if(requestModel==null){
			requestModel = new ADRequestModel(mContext, adverId, getPid(),4,0);
		}
		return requestModel;
	}

	@Override
	public void loadAd() {
		super.loadAd();
		try {
			// isLoad stays true until onRequestComplete clears it, so calls made while a request
			// is in flight do nothing.
			if (!isLoad) {
				isLoad = true;
				// Once ten failures have been counted no request is sent; each call only reports
				// failure.
				if (requestFailedCount < 10) {
					Map<String, Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), null, Constant.REQUEST_TYPE.INIT_AD,cnt);
					params.put("splash_orientation", orientation);
					if(onAdListener!=null){
						onAdListener.onRequest();
					}
					Logger.log(params);
					// This manager is the callback, so the answer arrives in onRequestComplete.
					HttpUtils.doPostAsyn("https://adsdk.adserver.example/v1/adsense/search-inner", params, this);
				} else {
					if(onAdListener!=null){
						onAdListener.onFailure("interstitial ad load fail");
					}
				}
			}
		} catch (Exception e) {
			if(onAdListener!=null){
				onAdListener.onFailure(e.toString());
			}
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestComplete(String result) {
		// Cleared first so the retry below, or a later loadAd, can send a new request.
		isLoad = false;
		Logger.log((Object) ("on request complete ====" + result));
		// The bare strings 1 to 4 end the load with an error code and are not counted in
		// requestFailedCount.
		if("1".equals(result)||"2".equals(result)||"3".equals(result)||"4".equals(result)){
			if(onAdListener!=null){
				onAdListener.onFailure("error code "+result);
			}
			return;
		}
		if (!TextUtils.isEmpty(result)) {
			// cnt grows with each non-empty response and goes into the next request's parameters.
			cnt++;
			responseModel = ResponseParser.parse(result);
			if (responseModel != null && responseModel.getAdList() != null
					&& responseModel.getAdList().size() > 0) {
				Logger.log("check inter ad pkg --- > " + responseModel.getAdList().size());
				boolean anyValid = false;
				for (int i = 0, len = responseModel.getAdList().size(); i < len; i++) {
					final AdInfo2 adInfo = responseModel.getAdList().get(i);
					String pkg = adInfo.getPn();
					Logger.log("check inter ad pkg --- > " + pkg + " "
							+ (!TextUtils.isEmpty(pkg) && DeviceUtils.isInstalled(mContext, pkg)));
					// Ads whose package is installed are skipped; reaching the last ad with none
					// kept fails the load. Example: two ads, both installed, skip index 0 and
					// report failure at index 1.
					if (!TextUtils.isEmpty(pkg) && DeviceUtils.isInstalled(mContext, pkg)) {
						if (i >= len - 1 && !anyValid) {
							if(onAdListener!=null){
								onAdListener.onFailure("all ad apps are installed !");
							}
							return;
						} else {
							continue;
						}
					}

					
					anyValid = true;
					// The cached APK name is the an field, falling back to pn; if that file exists
					// the view is built compact and a non-empty clickUrl is loaded instead of
					// adLabel.
					String coverUrl = TextUtils.isEmpty(adInfo.getAn()) ? adInfo.getPn() : adInfo.getAn();
					File apkFile = new File(StorageUtils.getDiskCacheDir(mContext), coverUrl + ".apk");
					boolean exist = apkFile.exists();
					final InterstitialAdView adView = new InterstitialAdView(mContext, exist);
					final ImageView imageView = adView.getAdimageView();
					// The AdInfo2 travels on the image view's tag, where showAd and clickListener
					// read it back.
					imageView.setTag(R.string.abc_action_bar_home_description, adInfo);
					// Ads with an empty adLabel load no image and so are never queued or shown.
					if (!TextUtils.isEmpty(adInfo.getAdLabel())) {
						Logger.log("inter file exist ? --- > " + exist + " " + apkFile);
						String url = (exist && !TextUtils.isEmpty(adInfo.getClickUrl())) ? adInfo.getClickUrl()
								: adInfo.getAdLabel();
						ImageLoader.getInstance().addOnLoadSuccessListener(url, new ImageLoader.ImageLoadListener() {

							@Override
							public void onLoadFailed(ImageView arg0, String arg1) {
								if(onAdListener!=null){
									onAdListener.onFailure("load image failed");
								}
							}

							@Override
							public void onLoadSuccess(ImageView arg0, String arg1) {
								// Queuing happens only after the image arrives, so views are shown
								// in load order rather than response order, and a response with
								// several ads can call onSuccess several times.
								adViews.add(adView);
								Bitmap bitmap = ImageLoader.getInstance().getBitmap(arg1);
								Logger.log("inter screen " + bitmap);
								int w = bitmap != null ? bitmap.getWidth() : 0;
								int h = bitmap != null ? bitmap.getHeight() : 0;
								int rw = Math.min(w, ScreenUtils.dip2px(mContext, 300));
								int rh = (int) (rw * ((h * 1.0f) / (w * 1.0f)));
								// Height follows the bitmap's aspect ratio only when a usable
								// bitmap is in the cache.
								if (bitmap != null && !bitmap.isRecycled()) {
									adView.resizeAdImageHeight(bitmap.getWidth(), bitmap.getHeight());
								}
								if(onAdListener!=null){
									onAdListener.onSuccess();
								}

							}
						});
						Logger.log("inter file exist ? --- > " + exist + " " + apkFile);
						ImageLoader.getInstance().loadImage(url, imageView, true);
					}
				}
			}else{
				// A response that parses to no ads counts as a failure but, unlike an empty one,
				// is not retried.
				requestFailedCount++;
				if(onAdListener!=null){
					onAdListener.onFailure("interstitial ad is null");
				}
			}
		} else {
			// An empty response retries at once through loadAd; when the tenth empty response
			// brings the count to 10, onFailure fires instead.
			requestFailedCount++;
			if (requestFailedCount >= 10) {
				if(onAdListener!=null){
					onAdListener.onFailure("interstitial ad load fail");
				}
				return;
			}
			loadAd();
		}

	}


	public void setOnAdListener(OnAdListener onAdListener) {
		this.onAdListener = onAdListener;
	}


	public void showAd() {
		// Nothing is shown until some ad image has loaded.
		final InterstitialAdView view = pollAdView();
		if (view == null)
			return;

		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().setContentView(view);
		ImageView imageView = view.getAdimageView();
		imageView.setOnClickListener(clickListener);
		// Returns false so the click listener still gets the tap after the coordinates are stored.
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchInfo.down_x = event.getX();
					touchInfo.down_y = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					touchInfo.up_x = event.getRawX();
					touchInfo.up_y = event.getRawY();
					break;
				}
				return false;
			}
		});
		// The close-button container dismisses the dialog through close.
		view.getImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		try {
			getDialog().show();
			AdInfo2 adInfo = (AdInfo2) imageView.getTag(R.string.abc_action_bar_home_description);
			// The show report takes t from the most recently parsed response.
			Map<String,Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adInfo, Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT());
			Logger.log((Object) ("logo========" + adInfo.getAlogo()));
			ImageLoader.getInstance().loadImage(adInfo.getAlogo(), view.getIcon(), true);
			HttpUtils.doGetAsyn("https://adsdk.adserver.example/v1/adsense/pv", params, null);
			// Each mo entry with a non-empty s URL is requested as a show tracker.
			if(adInfo.getMo()!=null&&adInfo.getMo().size()>0){
				for (MoModel adLink : adInfo.getMo()) {
					if (!TextUtils.isEmpty(adLink.getS()))
						HttpUtils.doGetAsyn(adLink.getS(), null, null);
				}
			}
			if(onAdListener!=null){
				onAdListener.onShow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Attached to the ad image in showAd; the AdInfo2 comes from the tag set while loading.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Keep
		@Override
		public void onClick(View v) {
			Logger.log("self ad test --- > success click " + v);
			final AdInfo2 adInfo = (AdInfo2) v.getTag(R.string.abc_action_bar_home_description);
			adInfo.setDeviceInfo(getRequestModel());
			Intent intent = null;
			boolean mu = adInfo.isClick();
			// Click reports go out only on an ad's first click; isClick stops repeats while the
			// navigation below runs on every click.
			if (!mu) {
				adInfo.setClick(true);
				Map<String,Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adInfo, Constant.REQUEST_TYPE.CLICK_REPORT_AD, adInfo.getT());
				HttpUtils.doGetAsyn("https://adsdk.adserver.example/v1/adsense/click", params,null);
				if(adInfo.getMo()!=null&&adInfo.getMo().size()>0){
					for (MoModel adLink : adInfo.getMo()) {
						// Touch macros are filled only when the ad's s equals 1, and setC stores
						// the filled URL on the entry.
						if(adInfo.getS()==1 && !TextUtils.isEmpty(adLink.getC())){
							// fill the touch coordinate macros, -999 where no touch was recorded
							String url = adLink.getC().replace("[down_x]", String.valueOf(touchInfo.down_x==0?-999.0F:touchInfo.down_x)).replace("[down_y]", String.valueOf(touchInfo.down_y==0?-999.0F:touchInfo.down_y)).replace("[up_x]", String.valueOf(touchInfo.up_x==0?-999.0F:touchInfo.up_x)).replace("[up_y]", String.valueOf(touchInfo.up_y==0?-999.0F:touchInfo.up_y));
							adLink.setC(url);
						}
						if (!TextUtils.isEmpty(adLink.getC()))HttpUtils.doGetAsyn(adLink.getC(), null, null);
					}
				}
			}
			// adTag must parse as an integer: 1 opens AdActivity with the ad, 2 opens the
			// installed app or else hands off to checkWifiWhenDownload and returns, any other
			// value only notifies the listener.
			int t = Integer.valueOf(adInfo.getAdTag());
			if(onAdListener!=null){
				onAdListener.onClick(t);
			}
			
			switch (t) {
			case 1:
				intent = new Intent(mContext, AdActivity.class);
				intent.putExtra("admodel", adInfo);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			case 2:
				if (DeviceUtils.isInstalled(mContext, adInfo.getPn())) {
					Utils.openApp(mContext, adInfo.getPn());
				} else {
					checkWifiWhenDownload(adInfo);
					return;
				}
				break;

			default:
				break;
			}
			if (intent != null)
				try {
					// Failure to start the activity is only printed.
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
}
