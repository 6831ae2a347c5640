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
import com.ixvevan.adsdk.events.AdEvents;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.listener.AdEventListener;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdLink;
import com.ixvevan.adsdk.model.Bounds;
import com.ixvevan.adsdk.model.DeviceInfo;
import com.ixvevan.adsdk.utils.AppInstaller;
import com.ixvevan.adsdk.utils.CacheDirUtils;
import com.ixvevan.adsdk.utils.DensityUtils;
import com.ixvevan.adsdk.utils.DeviceUtils2;
import com.ixvevan.adsdk.utils.HttpUtils;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InterstitialAdManager extends AdManager implements HttpUtils.RequestCallback{
	private List<InterstitialAdView> adViews = new ArrayList<InterstitialAdView>();
	private Dialog dialog;
	private Bounds touchInfo = new Bounds();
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


	private InterstitialAdView pollAdView() {
		int size = adViews.size();
		if (adViews.size() == 0)
			return null;
		InterstitialAdView adView = adViews.get(0);
		adViews.remove(adView);
		return adView;
	}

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
	protected DeviceInfo getRequestModel() {
		if(requestModel==null){
			requestModel = new DeviceInfo(mContext, adverId, getPid(),4,0);
		}
		return requestModel;
	}

	@Override
	public void loadAd() {
		super.loadAd();
		try {
			if (!isLoad) {
				isLoad = true;
				if (requestFailedCount < 10) {
					Map<String, Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), null, AdEvents.ReportEvent.INIT_AD,cnt);
					params.put("splash_orientation", orientation);
					if(onAdListener!=null){
						onAdListener.onRequest();
					}
					Logger.log(params);
					HttpUtils.postAsync(mContext, "https://adsdk.adserver.example/v1/adsense/search-inner", params, this);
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
		isLoad = false;
		Logger.log((Object) ("on request complete ====" + result));
		if("1".equals(result)||"2".equals(result)||"3".equals(result)||"4".equals(result)){
			if(onAdListener!=null){
				onAdListener.onFailure("error code "+result);
			}
			return;
		}
		if (!TextUtils.isEmpty(result)) {
			cnt++;
			responseModel = ResponseParser.parse(result);
			if (responseModel != null && responseModel.getAdInfos() != null
					&& responseModel.getAdInfos().size() > 0) {
				Logger.log("check inter ad pkg --- > " + responseModel.getAdInfos().size());
				for (int i = 0, len = responseModel.getAdInfos().size(); i < len; i++) {
					final AdInfo2 adInfo = responseModel.getAdInfos().get(i);
					String pkg = adInfo.getPkgName();
					Logger.log("check inter ad pkg --- > " + pkg + " "
							+ (!TextUtils.isEmpty(pkg) && AppInstaller.isInstalled(mContext, pkg)));
					if (!TextUtils.isEmpty(pkg) && AppInstaller.isInstalled(mContext, pkg)) {
						if (i >= len - 1) {
							if(onAdListener!=null){
								onAdListener.onFailure("all ad apps are installed !");
							}
							return;
						} else {
							continue;
						}
					}

					
					String coverUrl = TextUtils.isEmpty(adInfo.getCoverUrl()) ? adInfo.getPkgName() : adInfo.getCoverUrl();
					File apkFile = new File(CacheDirUtils.getCacheDir(mContext), coverUrl + ".apk");
					boolean exist = apkFile.exists();
					final InterstitialAdView adView = new InterstitialAdView(mContext, exist);
					final ImageView imageView = adView.getAdimageView();
					imageView.setTag(R.string.abc_action_bar_home_description, adInfo);
					if (!TextUtils.isEmpty(adInfo.getLabel())) {
						Logger.log("inter file exist ? --- > " + exist + " " + apkFile);
						String url = (exist && !TextUtils.isEmpty(adInfo.getClickUrl())) ? adInfo.getClickUrl()
								: adInfo.getLabel();
						ImageLoader.getInstance().addOnLoadSuccessListener(url, new ImageLoader.ImageLoadListener() {

							@Override
							public void onLoadFailed(ImageView arg0, String arg1) {
								if(onAdListener!=null){
									onAdListener.onFailure("load image failed");
								}
							}

							@Override
							public void onLoadSuccess(ImageView arg0, String arg1) {
								adViews.add(adView);
								Bitmap bitmap = ImageLoader.getInstance().getBitmap(arg1);
								Logger.log("inter screen " + bitmap);
								int w = bitmap.getWidth();
								int h = bitmap.getHeight();
								int rw = Math.min(w, DensityUtils.dipToPx(mContext, 300));
								int rh = (int) (rw * ((h * 1.0f) / (w * 1.0f)));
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
				requestFailedCount++;
				if(onAdListener!=null){
					onAdListener.onFailure("interstitial ad is null");
				}
			}
		} else {
			requestFailedCount++;
			if (requestFailedCount >= 10) {
				isLoad = true;
			}
			loadAd();
		}

	}


	public void setOnAdListener(AdEventListener onAdListener) {
		this.onAdListener = onAdListener;
	}


	public void showAd() {
		final InterstitialAdView view = pollAdView();
		if (view == null)
			return;

		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		getDialog().setContentView(view);
		ImageView imageView = view.getAdimageView();
		imageView.setOnClickListener(clickListener);
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchInfo.left = event.getX();
					touchInfo.top = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					touchInfo.right = event.getRawX();
					touchInfo.bottom = event.getRawY();
					break;
				}
				return false;
			}
		});
		view.getImageView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		try {
			getDialog().show();
			AdInfo2 adInfo = (AdInfo2) imageView.getTag(R.string.abc_action_bar_home_description);
			Map<String,Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adInfo, AdEvents.ReportEvent.SHOW_REPORT_AD, responseModel.getCount());
			Logger.log((Object) ("logo========" + adInfo.getShareTitle()));
			ImageLoader.getInstance().loadImage(adInfo.getShareTitle(), view.getIcon(), true);
			HttpUtils.requestGet(mContext, "https://adsdk.adserver.example/v1/adsense/pv", params, null);
			if(adInfo.getCreatives()!=null&&adInfo.getCreatives().size()>0){
				for (AdLink adLink : adInfo.getCreatives()) {
					if (!TextUtils.isEmpty(adLink.getImpressionUrl()))
						HttpUtils.requestGet(mContext, adLink.getImpressionUrl(), null, null);
				}
			}
			if(onAdListener!=null){
				onAdListener.onShow();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Keep
		@Override
		public void onClick(View v) {
			Logger.log("self ad test --- > success click " + v);
			final AdInfo2 adInfo = (AdInfo2) v.getTag(R.string.abc_action_bar_home_description);
			adInfo.setDeviceInfo(getRequestModel());
			Intent intent = null;
			boolean mu = adInfo.isMuted();
			if (!mu) {
				adInfo.setMuted(true);
				Map<String,Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adInfo, AdEvents.ReportEvent.CLICK_REPORT_AD, adInfo.getAdHeight());
				HttpUtils.requestGet(mContext, "https://adsdk.adserver.example/v1/adsense/click", params,null);
				if(adInfo.getCreatives()!=null&&adInfo.getCreatives().size()>0){
					for (AdLink adLink : adInfo.getCreatives()) {
						if(adInfo.getCloseDelay()==1){
							// fill the touch coordinate macros, -999 where no touch was recorded
							String url = adLink.getClickUrl().replace("[down_x]", String.valueOf(touchInfo.left==0?-999.0F:touchInfo.left)).replace("[down_y]", String.valueOf(touchInfo.top==0?-999.0F:touchInfo.top)).replace("[up_x]", String.valueOf(touchInfo.right==0?-999.0F:touchInfo.right)).replace("[up_y]", String.valueOf(touchInfo.bottom==0?-999.0F:touchInfo.bottom));
							adLink.setClickUrl(url);
						}
						if (!TextUtils.isEmpty(adLink.getClickUrl()))HttpUtils.requestGet(mContext, adLink.getClickUrl(), null, null);
					}
				}
			}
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
				if (DeviceUtils2.isPackageInstalled(mContext, adInfo.getPkgName())) {
					AppInstaller.install(mContext, adInfo.getPkgName());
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
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	};
}
