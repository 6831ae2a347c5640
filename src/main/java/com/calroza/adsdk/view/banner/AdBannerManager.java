/*
 * Fetches banner ads from a remote server and shows them as pages of an auto-scrolling pager
 * inside an AdBanner view, reporting impressions and clicks. The constructor builds the hidden
 * banner, wires the pager and sends the first request. onRequestComplete turns the response into
 * image pages, sets the scroll interval and shows the banner. Reaching the last page, or waiting
 * one interval when only one page came back, triggers the next request, so loading repeats. The
 * isLoad flag, failCount and the tap coordinates are shared across these callbacks, and a click
 * dispatches on the ad's action code to a browser, dialer, messaging app, app launch or download
 * service.
 */
package com.calroza.adsdk.view.banner;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADModel;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.GdtModel;
import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeepLinkUtil;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.JSONUtils;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.utils.RequestParamUtils;
import com.calroza.adsdk.utils.Utils;
import com.calroza.adsdk.view.AdActivity;
import com.calroza.adsdk.view.AdManager;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.DownUtil;
import com.calroza.adsdk.view.banner.adapter.ViewPagerAdapter;
import com.calroza.adsdk.widget.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdBannerManager extends AdManager implements HttpUtils.CallBack {

	private AutoScrollViewPager viewPager;

	private ViewPagerAdapter pagerAdapter;

	private AdBanner banner;

	/**
	 * Counts empty or unusable responses; once it reaches 10, requestAd stops sending requests.
	 */
	private int failCount;

	/**
	 * Seconds between page turns and between single-page reloads; replaced by the response's
	 * getIl() value on each successful load.
	 */
	private int refreshInterval = 30;

	/**
	 * Sent with each ad request and incremented after every non-empty, non-error response, so the
	 * first request sends 1.
	 */
	private int requestCount = 1;

	/**
	 * Last tap position, shared by all pages. Down coordinates come from getX/getY and up
	 * coordinates from getRawX/getRawY; click handling later substitutes them into URLs.
	 */
	private Location touchLocation = new Location();

	/**
	 * Order matters: the pager and adapter must exist before requestAd, because the response
	 * callback fills pagerAdapter. The banner stays GONE until the first ad arrives.
	 */
	public AdBannerManager(Context context,String adverid) {
		super(context);
		this.mContext = context;
		this.adverId = adverid;
		
		banner = new AdBanner(context);
		banner.setVisibility(View.GONE);
		initViewPager();
		requestAd();
	}

	/**
	 * Multiplies by a long so the product cannot overflow int, e.g. 30 becomes 30000.
	 */
	private long toMillis(int value) {
		return value * 1000L;
	}

	/**
	 * Builds one ImageView per ad with a non-empty getPi() and tags it with its ADModel so the
	 * click and page listeners can recover the ad. Null or image-less entries produce no page, so
	 * the result may be shorter than the input.
	 */
	private List<View> createPageViews(List<ADModel> adSpaceList) {
		List<View> views = new ArrayList<View>();
		for (ADModel adSpace : adSpaceList) {
			if (adSpace == null||TextUtils.isEmpty(adSpace.getPi())) {
				continue;
			}

			ImageView imageView = new ImageView(mContext);
			imageView.setTag(R.string.abc_action_bar_home_description, adSpace);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			String imgurl = adSpace.getPi();
			ImageLoader.getInstance().loadImage(imgurl, imageView, true);
			LogUtils.i(adSpace.getPi());
			
			// The banner's two icon views are shared, so after the loop they show the images of
			// the last ad added; onPageSelected reloads them for the page actually shown.
			ImageLoader.getInstance().loadImage(adSpace.getAtext(), banner.getAdIcon(), true);
			ImageLoader.getInstance().loadImage(adSpace.getAlogo(), banner.getIvIcon(), true);
			imageView.setOnClickListener(clickListener);
			// Returning false lets the click listener still receive the tap after the coordinates
			// are recorded.
			imageView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchLocation.down_x = event.getX();
						touchLocation.down_y = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						touchLocation.up_x = event.getRawX();
						touchLocation.up_y = event.getRawY();
						break;
					default:
						break;
					}
					return false;
				}
			});
			views.add(imageView);
		}
		// Only the first ad is reported as shown here because the pager starts on page 0; later
		// pages report in onPageSelected. The isShow flag keeps an ad from being reported twice.
		if(adSpaceList != null && adSpaceList.size()>0){
			ADModel adSpace = adSpaceList.get(0);
			if(adSpace != null&&!adSpace.isShow()){
				adSpace.setShow(true);
				Map<String, Object> tracking = RequestParamUtils.getParams(getRequestModel(), adSpace, Constant.REQUEST_TYPE.SHOW_REPORT_AD,responseModel.getT());
				HttpUtils.doGetAsyn("https://s.r.adserver.example/", tracking, null);
				if(adSpace.getMo()!=null&&adSpace.getMo().size()>0){
					for(MoModel moModel:adSpace.getMo()){
						if(!TextUtils.isEmpty(moModel.getS())){
							HttpUtils.doGetAsyn(moModel.getS(), null, null);
						}
					}
				}
			}
		}
		return views;
	}
	
	
	/**
	 * Reports an impression the first time each page becomes visible and requests the next batch
	 * when the last page is selected.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (viewPager.getVisibility() == View.VISIBLE) {
				// Relies on getList() holding the views given to setData, in page order.
				View v = pagerAdapter.getList().get(position);
				ADModel adModel =  (ADModel) v.getTag(R.string.abc_action_bar_home_description);
				//update AD tag info.
				ImageLoader.getInstance().loadImage(adModel.getAtext(), banner.getAdIcon(), true);
				ImageLoader.getInstance().loadImage(adModel.getAlogo(), banner.getIvIcon(), true);
				if(!adModel.isShow()){
					adModel.setShow(true);
					Map<String, Object> tracking = RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.SHOW_REPORT_AD,responseModel.getT());
					HttpUtils.doGetAsyn("https://s.r.adserver.example/", tracking, null);
					if(adModel.getMo()!=null&&adModel.getMo().size()>0){
						for(MoModel moModel:adModel.getMo()){
							if(!TextUtils.isEmpty(moModel.getS())){
								HttpUtils.doGetAsyn(moModel.getS(), null, null);
							}
						}
					}
				}
				//request other ad
				int count = pagerAdapter.getCount() - 1;
				// With 3 pages the last index is 2, so selecting position 2 calls requestAd;
				// isLoad blocks a second request while one is pending.
				if (count == position) {
					requestAd();
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};
	
	/**
	 * Reports only the first click on an ad, then opens its target according to getA(): 9 deep
	 * link with web fallback, 1 web page, 2 phone call, 3 SMS, 4 email, 5 download or launch of a
	 * package, 6 view URI.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Intent intent = null;
			final ADModel adModel = (ADModel) v.getTag(R.string.abc_action_bar_home_description);
			if(!adModel.isClick()){
				adModel.setClick(true);
				Map<String, Object> tracking = RequestParamUtils.getParams(getRequestModel(), adModel, Constant.REQUEST_TYPE.CLICK_REPORT_AD,responseModel.getT());
				HttpUtils.doGetAsyn("https://c.r.adserver.example/", tracking,null);
				if(adModel.getMo()!=null&&adModel.getMo().size()>0){
					for(MoModel moModel:adModel.getMo()){
						// When getS() is 1, the [down_x], [down_y], [up_x] and [up_y] placeholders
						// in each click URL are replaced with the recorded tap, with a zero
						// coordinate sent as -999. setC stores the result, so the placeholders are
						// gone afterwards.
						if(adModel.getS()==1&&moModel.getC()!=null){
							String tempUrl = moModel.getC();
							tempUrl = tempUrl.replace("[down_x]", String.valueOf(touchLocation.down_x==0?-999:touchLocation.down_x));
							tempUrl = tempUrl.replace("[down_y]", String.valueOf(touchLocation.down_y==0?-999:touchLocation.down_y));
							
							tempUrl = tempUrl.replace("[up_x]", String.valueOf(touchLocation.up_x==0?-999:touchLocation.up_x));
							tempUrl = tempUrl.replace("[up_y]", String.valueOf(touchLocation.up_y==0?-999:touchLocation.up_y));
							moModel.setC(tempUrl);
						}
						if(!TextUtils.isEmpty(moModel.getC())){
							HttpUtils.doGetAsyn(moModel.getC(), null, null);
						}
					}
				}
			}
			int action = adModel.getA();
			// The listener hears the action code on every click, including repeats that are not
			// reported again.
			if (null != onAdListener) {
				onAdListener.onClick(action);
			}
			switch (action) {
			case 9:
				// If dealDeepLink succeeds, each non-empty getCd() URL is filled with tap
				// coordinates and fired. Otherwise the in-app page opens when getWb() is 1, or
				// else an external browser. An empty deep link opens nothing.
				if(!TextUtils.isEmpty(adModel.getDplurl())){
					if(DeepLinkUtil.dealDeepLink(adModel.getDplurl(), mContext)){
						if(adModel.getMo()!=null){
							for(MoModel moModel:adModel.getMo()){
								if(!TextUtils.isEmpty(moModel.getCd())){
									String tempUrl = moModel.getCd();
									tempUrl = tempUrl.replace("[down_x]", String.valueOf(touchLocation.down_x==0?-999:touchLocation.down_x));
									tempUrl = tempUrl.replace("[down_y]", String.valueOf(touchLocation.down_y==0?-999:touchLocation.down_y));
									
									tempUrl = tempUrl.replace("[up_x]", String.valueOf(touchLocation.up_x==0?-999:touchLocation.up_x));
									tempUrl = tempUrl.replace("[up_y]", String.valueOf(touchLocation.up_y==0?-999:touchLocation.up_y));
									moModel.setCd(tempUrl);
									HttpUtils.doGetAsyn(moModel.getCd(), null, null);
								}
							}
						}
					}else if(adModel.getWb()==1){//链接
						intent = new Intent(mContext, AdActivity.class);
						intent.putExtra("URL", adModel.getCu());
					}else{
						if(adModel.getCu().startsWith("http://")||adModel.getCu().startsWith("https://")){
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
						}else{
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+adModel.getCu()));
						}
					}
				}
				break;
			case 1:
				if(adModel.getS()==1){
					String tempUrl = adModel.getCu();
					tempUrl = tempUrl.replace("[down_x]", String.valueOf(touchLocation.down_x==0?-999:touchLocation.down_x));
					tempUrl = tempUrl.replace("[down_y]", String.valueOf(touchLocation.down_y==0?-999:touchLocation.down_y));
					
					tempUrl = tempUrl.replace("[up_x]", String.valueOf(touchLocation.up_x==0?-999:touchLocation.up_x));
					tempUrl = tempUrl.replace("[up_y]", String.valueOf(touchLocation.up_y==0?-999:touchLocation.up_y));
					adModel.setCu(tempUrl);
				}
				
				if(adModel.getWb()==1){//链接
					intent = new Intent(mContext, AdActivity.class);
					intent.putExtra("URL", adModel.getCu());
				}else{
					if(adModel.getCu().startsWith("http://")||adModel.getCu().startsWith("https://")){
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getCu()));
					}else{
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"+adModel.getCu()));
					}
				}
				break;
			case 2:
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + adModel.getPh()));
				break;
			case 3:
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + adModel.getPh()));
				intent.putExtra("sms_body", adModel.getMe());
				break;
			
			case 4:
				intent = new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(adModel.getEm()));
				intent.putExtra(Intent.EXTRA_SUBJECT,""); 
				intent.putExtra(Intent.EXTRA_TEXT,adModel.getMe());
				break;
			case 5:
				// A download starts only when the package is not installed; otherwise the
				// installed app is opened.
				if(!DeviceUtils.isInstalled(mContext, adModel.getPn())){
					if("gdt".equals(adModel.getUnion())){
						// For a gdt ad without a click id, the coordinate-filled URL is fetched
						// first. On ret 0 the response supplies the download link and click id,
						// the click id replaces [clickid] in the download-start URLs, and DownUtil
						// is started. The early return skips the direct download below.
						if(TextUtils.isEmpty(adModel.getGdtclickid())){
							adModel.setCu(adModel.getCu().replace("[down_x]", String.valueOf(touchLocation.down_x==0?-999:touchLocation.down_x)).replace("[down_y]", String.valueOf(touchLocation.down_y==0?-999:touchLocation.down_y)).replace("[up_x]", String.valueOf(touchLocation.up_x==0?-999:touchLocation.up_x)).replace("[up_y]", String.valueOf(touchLocation.up_y==0?-999:touchLocation.up_y)));
							HttpUtils.doGetAsyn(adModel.getCu(), null, new HttpUtils.CallBack() {
								
								@Override
								public void onRequestComplete(String result) {
									GdtModel gdtModel = JSONUtils.getGdtModel(result);
									if(gdtModel.ret==0){
										adModel.setCu(gdtModel.data.dstlink);
										adModel.setGdtclickid(gdtModel.data.clickid);
										if(adModel.getMo()!=null&&adModel.getMo().size()>0){
											for(MoModel moModel:adModel.getMo()){
												if(!TextUtils.isEmpty(moModel.getDl())){
													HttpUtils.doGetAsyn(JSONUtils.getDownLink(moModel.getDl()).download_start.replace("[clickid]",adModel.getGdtclickid()), null, null);
												}
											}
										}
										Intent intent = new Intent(mContext, DownUtil.class);
										Bundle bundle = new Bundle();
										bundle.putParcelable("AL", adModel);
										intent.putExtras(bundle);
										mContext.startService(intent);
									}
									
								}
							});
							return;
						}
					}else{
						if(adModel.getS()==1){
							adModel.setCu(adModel.getCu().replace("[down_x]", String.valueOf(touchLocation.down_x==0?-999:touchLocation.down_x)).replace("[down_y]", String.valueOf(touchLocation.down_y==0?-999:touchLocation.down_y)).replace("[up_x]", String.valueOf(touchLocation.up_x==0?-999:touchLocation.up_x)).replace("[up_y]", String.valueOf(touchLocation.up_y==0?-999:touchLocation.up_y)));
						}
						if(adModel.getMo()!=null&&adModel.getMo().size()>0){
							for(MoModel moModel:adModel.getMo()){
								if(!TextUtils.isEmpty(moModel.getDl())){
									HttpUtils.doGetAsyn(JSONUtils.getDownLink(moModel.getDl()).download_start, null, null);
								}
							}
						}
					}
					// Reached by non-gdt ads and by gdt ads that already hold a click id; the
					// ADModel travels to DownUtil as a Parcelable under "AL".
					Intent downloadIntent = new Intent(mContext, DownUtil.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("AL", adModel);
					downloadIntent.putExtras(bundle);
					mContext.startService(downloadIntent);
					return;
				}
				Utils.openApp(mContext, adModel.getPn());
				break;
			case 6:
				intent = new Intent(Intent.ACTION_VIEW,Uri.parse(adModel.getCu()));
				break;
			default:
				break;
			}
			// startActivity can throw, e.g. when no app handles the intent or the call permission
			// is missing; the exception is only logged.
			if(intent!=null){
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	};

	/**
	 * Sends the ad request unless one is already pending. isLoad is set before the failCount
	 * check, and only onRequestComplete clears it, so after 10 failures no request goes out.
	 */
	private void requestAd() {
		try {
			 if (isLoad) {
				 return;
			 }
			 isLoad = true;
			 if(failCount>=10){
				 return;
			 }
			Map<String, Object> params = RequestParamUtils.getParams(getRequestModel(),null,Constant.REQUEST_TYPE.INIT_AD,requestCount);
			if (null != onAdListener) {
				onAdListener.onRequest();
			}
			LogUtils.i(params);
			HttpUtils.doPostAsyn("https://ga.a.adserver.example/",params, this);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViewPager() {
		viewPager = banner.getViewPager();
		pagerAdapter = new ViewPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public View getBannerView() {
		return banner;
	}

	/**
	 * Builds the request model once and reuses it for all requests and reports.
	 */
	@Override
	protected ADRequestModel getRequestModel() {
		if(requestModel==null){
			requestModel = new ADRequestModel(mContext, adverId, getPid(), 1, 0);
		}
		return requestModel;
	}
	
	/**
	 * Runs the base cleanup, then stops the pager's auto-scroll.
	 */
	public void onDestory() {
		super.destory();
		if (viewPager != null) {
			viewPager.stopAutoScroll();
		}
	}
	
	/**
	 * Clears isLoad first so follow-up requests can run. The literal results "1" to "4" go to the
	 * listener as error codes without counting as failures.
	 */
	@Override
	public void onRequestComplete(String result) {
		isLoad = false;
		LogUtils.i("请求返回参数====" + result);
		if("1".equals(result)||"2".equals(result)||"3".equals(result)||"4".equals(result)){
			if(null != onAdListener){
				onAdListener.onFailure("error code "+result);
			}
			return;
		}
		
		// An empty result counts as a failure and retries at once; at the tenth failure isLoad is
		// set, so requestAd returns early and the retries end.
		if (TextUtils.isEmpty(result)) {
			failCount++;
			if(failCount>=10){
				isLoad=true;
			}
			requestAd();
			return;
		}
		
		requestCount++;
		responseModel = JSONUtils.getModelByJson(result);
		
		// A usable response needs a non-empty ad list. The pager interval then comes from getIl(),
		// e.g. 15 gives 15000 ms, and setData replaces all current pages.
		if (pagerAdapter != null&&responseModel!=null&&responseModel.getAl()!=null&&responseModel.getAl().size()!=0) {
			refreshInterval = responseModel.getIl();
			viewPager.setInterval(toMillis(refreshInterval));
			pagerAdapter.setData(createPageViews(responseModel.getAl()));
			if (banner.getVisibility() != View.VISIBLE) {
				banner.setVisibility(View.VISIBLE);
			}
			// With a single page the pager never selects a new last page, so a delayed reload
			// after one interval keeps the ads refreshing.
			if(pagerAdapter.getCount()==1){
				viewPager.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						requestAd();
						
					}
				}, toMillis(refreshInterval));
			}
		}else{
			// A null response or empty list adds to failCount but does not retry at once.
			failCount++;
			if (null != onAdListener) {
				onAdListener.onFailure("banner ad is null");
			}
		}
	}

	/**
	 * Also forwards the listener to the banner view, so both report through the same listener.
	 */
	public void setOnAdListener(OnAdListener onAdListener) {
		this.onAdListener = onAdListener;
		if (banner != null) {
			banner.setOnAdListener(onAdListener);
		}
	}

	
}
