package com.ixvevan.adsdk.view.banner;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.ixvevan.adsdk.events.AdEvents;
import com.ixvevan.adsdk.listener.AdEventListener;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdLink;
import com.ixvevan.adsdk.model.Bounds;
import com.ixvevan.adsdk.model.DeviceInfo;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.AppInstaller;
import com.ixvevan.adsdk.utils.DeviceUtils2;
import com.ixvevan.adsdk.utils.HttpUtils;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.video.BannerPager;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;
import com.ixvevan.adsdk.view.banner.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdBannerManager extends AdManager implements HttpUtils.RequestCallback {

    private AdBanner adBanner;
    private int interval = 30;
    private ViewPagerAdapter pagerAdapter;
    private BannerPager pager;
    private static AdBannerManager instance;
    private int pageIndex = 1;
    private boolean showCloseBtn;
    private int failCount;
    private Bounds touchPosition = new Bounds();

    public static AdBannerManager getInstance() {
        return instance;
    }

    public AdBannerManager(Context context, String adverId, AdEventListener listener) {
        super(context);
        this.mContext = context;
        this.adverId = adverId;
        adBanner = new AdBanner(context);
        adBanner.setVisibility(View.INVISIBLE);
        setOnAdListener(listener);
        setupViewPager();
    }

    private long toMillis(int s) {
        return s * 1000L;
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (pager.getVisibility() != View.VISIBLE)
                return;
            View view = pagerAdapter.getList().get(position);
            AdInfo2 model = (AdInfo2) view.getTag(R.string.abc_action_bar_home_description);
            ImageLoader.getInstance().loadImage(model.getAdIconUrl(), adBanner.getAdIcon(), true);
            ImageLoader.getInstance().loadImage(model.getIconUrl(), adBanner.getIvIcon(), true);
            if (!model.isShowReported()) {
                model.setShowReported(true);
                Map<String, Object> parame = RequestParamUtils.getParams(mContext, getRequestModel(), model, AdEvents.ReportEvent.SHOW_REPORT_AD, model.getPageIndex());
                HttpUtils.requestGet(mContext, "https://api.adservice.example/v1/adsense/pv", parame, null);
                if (model.getTrackers() != null && model.getTrackers().size() > 0) {
                    for (AdLink link : model.getTrackers()) {
                        if (!TextUtils.isEmpty(link.getShowUrl())) {
                            HttpUtils.requestGet(mContext, link.getShowUrl(), null, null);
                        }
                    }
                }
            }
            pagerAdapter.getCount();
        }
    };

    private List<View> createAdViews(List<AdInfo2> list) {

        List<View> views = new ArrayList<View>();
        for (final AdInfo2 m : list) {
            if (m == null || TextUtils.isEmpty(m.getImageUrl()))
                continue;
            final ImageView imageView = new ImageView(mContext);
            imageView.setTag(R.string.abc_action_bar_home_description, m);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            final String imgurl = m.getImageUrl();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Logger.log("self ad test --- > success " + imgurl);
            ImageLoader.getInstance().addOnLoadSuccessListener(imgurl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadSuccess(ImageView view, String url) {
                }

                @Override
                public void onLoadFailed(ImageView view, String url) {
                    if (onAdListener != null)
                        onAdListener.onFailure("load image failed !");
                }
            });
            ImageLoader.getInstance().loadImage(imgurl, imageView, true);
            imageView.setOnClickListener(clickListener);
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Logger.log("self ad test --- > success " + motionEvent.getX());
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            touchPosition.left = motionEvent.getX();
                            touchPosition.top = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchPosition.right = motionEvent.getRawX();
                            touchPosition.bottom = motionEvent.getRawY();
                            break;
                    }
                    return false;
                }
            });
            views.add(imageView);

        }
        if (views != null && !views.isEmpty() && onAdListener != null) {
            onAdListener.onShow();
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            AdInfo2 m = (AdInfo2) iterator.next();
        }

        if (list != null && list.size() > 0) {
            AdInfo2 info = list.get(0);
            if (info != null) {
                if (!info.isShowReported()) {
                    info.setShowReported(true);
                    Map params = RequestParamUtils.getParams(this.mContext, AdBannerManager.this.getRequestModel(), info, AdEvents.ReportEvent.SHOW_REPORT_AD, this.responseModel.getPageIndex());
                    HttpUtils.requestGet(this.mContext, "https://api.adservice.example/v1/adsense/pv", params, (HttpUtils.RequestCallback) null);
                    if (info.getTrackers() != null && info.getTrackers().size() > 0) {
                        Iterator linkIterator = info.getTrackers().iterator();

                        while (linkIterator.hasNext()) {
                            AdLink link = (AdLink) linkIterator.next();
                            if (!TextUtils.isEmpty(link.getShowUrl())) {
                                HttpUtils.requestGet(this.mContext, link.getShowUrl(), (Map) null, (HttpUtils.RequestCallback) null);
                            }
                        }
                    }
                }
            }
        }
        View closeView = adBanner.getCloseBtn(showCloseBtn);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewParent parent = adBanner.getParent();
                    if (parent != null && parent instanceof ViewGroup) {
                        ViewGroup group = (ViewGroup) parent;
                        group.removeView(adBanner);
                        try {
                            Class<?> clazz = Class.forName("com.ixvevan.juhesdk.view.BaseAdViewLayout");
                        } catch (Exception e) {
                            //Ignore
                        }
                    }
                }
            });
        }
        return views;
    }

    @Override
    protected DeviceInfo getRequestModel() {
        if (requestModel == null) {
            requestModel = new DeviceInfo(this.mContext, adverId, getPid(), 1, 10);
        }
        return requestModel;
    }

    private void setupViewPager() {
        pager = adBanner.getViewPager();
        pagerAdapter = new ViewPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Logger.log("self ad test --- > success click " + v);
            AdInfo2 model = (AdInfo2) v.getTag(R.string.abc_action_bar_home_description);
            model.setRequestModel(getRequestModel());
            if (!model.isClickReported()) {
                model.setClickReported(true);
                Map parame = RequestParamUtils.getParams(mContext, getRequestModel(), model, AdEvents.ReportEvent.CLICK_REPORT_AD, model.getPageIndex());
                HttpUtils.requestGet(mContext, "https://api.adservice.example/v1/adsense/click", parame, null);
                if (model.getTrackers() != null && model.getTrackers().size() > 0) {
                    for (AdLink link : model.getTrackers()) {
                        if (model.getCoordinateReportType() == 1) {//上报坐标
                            String url = link.getClickUrl().replace("[down_x]", String.valueOf(touchPosition.left == 0 ? -999 : touchPosition.left))
                                    .replace("[down_y]", String.valueOf(touchPosition.top == 0 ? -999 : touchPosition.top))
                                    .replace("[up_x]", String.valueOf(touchPosition.right == 0 ? -999 : touchPosition.right))
                                    .replace("[up_y]", String.valueOf(touchPosition.bottom == 0 ? -999 : touchPosition.bottom));
                            link.setClickUrl(url);
                        }
                        if (!TextUtils.isEmpty(link.getClickUrl())) {
                            HttpUtils.requestGet(mContext, link.getClickUrl(), null, null);
                        }
                    }
                }
            }
            Intent intent = null;
            String adType = model.getAdType();
            int type = Integer.valueOf(adType);
            if (onAdListener != null)
                onAdListener.onClick(type);
            switch (type) {
                case 0:
                    break;
                case 1:
                    intent = new Intent(mContext, AdActivity.class);
                    intent.putExtra("admodel", model);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    if (DeviceUtils2.isAppInstalled(mContext, model.getPackageName())) {
                        AppInstaller.launchApp(mContext, model.getPackageName());
                    } else {
                        checkWifiWhenDownload(model);
                    }
                    break;
            }
            if (intent != null) {
                try {
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void loadAd() {
        super.loadAd();
        try {
            if (!isLoad) {
                isLoad = true;
                if (failCount >= 10) {
                    if (onAdListener != null)
                        onAdListener.onFailure("banner ad is null");
                    return;
                }
                Map params = RequestParamUtils.getParams(mContext, getRequestModel(), null, AdEvents.ReportEvent.INIT_AD, pageIndex);
                if (onAdListener != null)
                    onAdListener.onRequest();
                Logger.log(params);
                HttpUtils.postAsync(mContext, "https://api.adservice.example/v1/adsense/search-inner", params, AdBannerManager.this);
            }
        } catch (Exception e) {
            if (onAdListener != null)
                onAdListener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    public View getBannerView() {
        return adBanner;
    }

    public void onDestory() {
        super.destory();
        if (pager != null) {
            pager.release();
        }
    }

    @Override
    public void onRequestComplete(String response) {
        isLoad = false;
        Logger.log("request ad complete====" + response);
        if ("1".equals(response) || "2".equals(response) || "3".equals(response) || "4".equals(response)) {
            if (onAdListener != null)
                onAdListener.onFailure("error code " + response);
        } else if (TextUtils.isEmpty(response)) {
            failCount++;
            if (failCount >= 10) {
                isLoad = true;
            }
            loadAd();
        } else {
            pageIndex = pageIndex + 1;
            responseModel = ResponseParser.parse(response);
            if (pagerAdapter != null && responseModel != null && responseModel.getAdList() != null && responseModel.getAdList().size() != 0) {
                interval = responseModel.getInterval();
                pager.setInterval(toMillis(interval));
                List views = createAdViews(responseModel.getAdList());
                Logger.log("self ad test --- > success " + responseModel.getAdList().size() + " " + views.size());
                pagerAdapter.setData(views);
                if (adBanner.getVisibility() != View.VISIBLE) {
                    adBanner.setVisibility(View.VISIBLE);
                }
                if (pagerAdapter.getCount() == 1) {
                    pager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }

                    }, toMillis(interval));
                }

            } else {
                failCount++;
                if (onAdListener != null)
                    onAdListener.onFailure("banner ad is null");
            }
        }

    }


    public void setCloseBtn(boolean b) {
        showCloseBtn = b;
    }

    public void setOnAdListener(final AdEventListener onAdListener) {
        this.onAdListener = onAdListener;
        if (adBanner != null)
            adBanner.setOnAdListener(onAdListener);
    }

}
