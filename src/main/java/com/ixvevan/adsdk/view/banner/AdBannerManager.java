/*
 * Fetches banner ads from the ad service and shows them in an AdBanner's auto-scrolling pager,
 * reporting impressions, clicks and failures to the server and the listener. loadAd posts a
 * request carrying a page index, and onRequestComplete, as the HTTP callback, parses the reply,
 * sets the pager's scroll interval and turns each ad into an ImageView through createAdViews. Each
 * ad image carries its AdInfo2 model as a view tag, which the page-change and click listeners read
 * back to send a one-time impression or click report plus the ad's extra tracking links. The
 * isLoad flag blocks overlapping requests, and failCount stops loading after ten empty or ad-less
 * replies.
 */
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
import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.Utils;
import com.calroza.adsdk.widget.AutoScrollViewPager;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;
import com.ixvevan.adsdk.view.banner.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdBannerManager extends AdManager implements HttpUtils.CallBack {

    private AdBanner adBanner;
    private int interval = 30;
    private ViewPagerAdapter pagerAdapter;
    private AutoScrollViewPager pager;
    private static AdBannerManager instance;
    /**
     * Sent as the request's page parameter; starts at 1 and grows by one for each non-empty,
     * non-error reply.
     */
    private int pageIndex = 1;
    private boolean showCloseBtn;
    /**
     * Counts empty and ad-less replies; loadAd stops requesting once it reaches 10.
     */
    private int failCount;
    /**
     * Shared by every ad image: the touch listener writes the latest down and up coordinates, and
     * the click listener copies them into the click tracking URLs.
     */
    private Location touchPosition = new Location();

    public static AdBannerManager getInstance() {
        return instance;
    }

    public AdBannerManager(Context context, String adverId, OnAdListener listener) {
        super(context);
        this.mContext = context;
        this.adverId = adverId;
        adBanner = new AdBanner(context);
        // The banner stays invisible until a reply yields at least one ad view.
        adBanner.setVisibility(View.INVISIBLE);
        setOnAdListener(listener);
        // Must follow the creation of adBanner because the pager comes from it; AdBanner always
        // builds a pager in init, so getViewPager is non-null here.
        setupViewPager();
    }

    private long toMillis(int s) {
        // Converts the server's interval from seconds, e.g. 30 becomes 30000 ms; the long literal
        // keeps large values from overflowing int.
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
            // Selection events while the pager is not visible send no reports.
            if (pager.getVisibility() != View.VISIBLE)
                return;
            // The page's view is found in the adapter's list by position, and its ad model is read
            // back from the tag set in createAdViews.
            View view = pagerAdapter.getList().get(position);
            AdInfo2 model = (AdInfo2) view.getTag(R.string.abc_action_bar_home_description);
            ImageLoader.getInstance().loadImage(model.getAtext(), adBanner.getAdIcon(), true);
            ImageLoader.getInstance().loadImage(model.getDc(), adBanner.getIvIcon(), true);
            // The model's isShow flag limits the impression report and its tracking links to once
            // per ad, however often the page is shown again.
            if (!model.isShow()) {
                model.setShow(true);
                Map<String, Object> parame = RequestParamUtils.getParams(mContext, getRequestModel(), model, Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT());
                HttpUtils.doGetAsyn("https://api.adservice.example/v1/adsense/pv", parame, null);
                if (model.getMo() != null && model.getMo().size() > 0) {
                    for (MoModel link : model.getMo()) {
                        if (!TextUtils.isEmpty(link.getS())) {
                            HttpUtils.doGetAsyn(link.getS(), null, null);
                        }
                    }
                }
            }
            pagerAdapter.getCount();
        }
    };

    /**
     * Builds one ImageView per ad, skipping null ads and ads with no image URL, so the result may
     * be shorter than the input or empty. It fires onShow when at least one view exists, reports
     * the first ad's impression directly because that page is shown without a selection change,
     * and attaches a close button when setCloseBtn asked for one.
     */
    private List<View> createAdViews(List<AdInfo2> list) {

        List<View> views = new ArrayList<View>();
        for (final AdInfo2 m : list) {
            if (m == null || TextUtils.isEmpty(m.getPi()))
                continue;
            final ImageView imageView = new ImageView(mContext);
            imageView.setTag(R.string.abc_action_bar_home_description, m);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
            final String imgurl = m.getPi();
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Logger.log("self ad test --- > success " + imgurl);
            // Only image load failures reach the listener, as onFailure, once for each failed
            // image.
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
                            // Down records coordinates relative to the image while up records raw
                            // screen coordinates; returning false lets the click listener still
                            // receive the tap.
                            touchPosition.down_x = motionEvent.getX();
                            touchPosition.down_y = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            touchPosition.up_x = motionEvent.getRawX();
                            touchPosition.up_y = motionEvent.getRawY();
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

        // Mirrors onPageSelected for the first ad, with the same isShow guard so a later selection
        // of that page does not repeat the report.
        if (list != null && list.size() > 0) {
            AdInfo2 info = list.get(0);
            if (info != null) {
                if (!info.isShow()) {
                    info.setShow(true);
                    Map params = RequestParamUtils.getParams(this.mContext, AdBannerManager.this.getRequestModel(), info, Constant.REQUEST_TYPE.SHOW_REPORT_AD, this.responseModel.getT());
                    HttpUtils.doGetAsyn("https://api.adservice.example/v1/adsense/pv", params, (HttpUtils.CallBack) null);
                    if (info.getMo() != null && info.getMo().size() > 0) {
                        Iterator linkIterator = info.getMo().iterator();

                        while (linkIterator.hasNext()) {
                            MoModel link = (MoModel) linkIterator.next();
                            if (!TextUtils.isEmpty(link.getS())) {
                                HttpUtils.doGetAsyn(link.getS(), (Map) null, (HttpUtils.CallBack) null);
                            }
                        }
                    }
                }
            }
        }
        // When showCloseBtn is false this returns null and no close handler is attached.
        View closeView = adBanner.getCloseBtn(showCloseBtn);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking close detaches the whole banner from its parent view group.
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
    protected ADRequestModel getRequestModel() {
        // Built once and cached in the inherited requestModel field, so every later request and
        // report reuses the same model.
        if (requestModel == null) {
            requestModel = new ADRequestModel(this.mContext, adverId, getPid(), 1, 10);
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
            // Reads the ad model from the tag set in createAdViews and attaches the cached request
            // model to it.
            AdInfo2 model = (AdInfo2) v.getTag(R.string.abc_action_bar_home_description);
            model.setDeviceInfo(getRequestModel());
            // The isClick flag limits the click report and tracking links to the first click on
            // each ad; later clicks still run the action below.
            if (!model.isClick()) {
                model.setClick(true);
                Map parame = RequestParamUtils.getParams(mContext, getRequestModel(), model, Constant.REQUEST_TYPE.CLICK_REPORT_AD, responseModel.getT());
                HttpUtils.doGetAsyn("https://api.adservice.example/v1/adsense/click", parame, null);
                if (model.getMo() != null && model.getMo().size() > 0) {
                    for (MoModel link : model.getMo()) {
                        // When the ad's s value is 1, placeholders such as [down_x] are filled
                        // with the recorded touch coordinates, a 0 being sent as -999; the values
                        // are floating, so a missing down_x becomes -999.0 and 12.5 stays 12.5.
                        // The filled URL is stored back on the link.
                        if (model.getS() == 1 && link.getC() != null) {//上报坐标
                            String url = link.getC().replace("[down_x]", String.valueOf(touchPosition.down_x == 0 ? -999 : touchPosition.down_x))
                                    .replace("[down_y]", String.valueOf(touchPosition.down_y == 0 ? -999 : touchPosition.down_y))
                                    .replace("[up_x]", String.valueOf(touchPosition.up_x == 0 ? -999 : touchPosition.up_x))
                                    .replace("[up_y]", String.valueOf(touchPosition.up_y == 0 ? -999 : touchPosition.up_y));
                            link.setC(url);
                        }
                        if (!TextUtils.isEmpty(link.getC())) {
                            HttpUtils.doGetAsyn(link.getC(), null, null);
                        }
                    }
                }
            }
            Intent intent = null;
            String adType = model.getAdTag();
            // adTag must be a decimal integer string; the listener hears the parsed type before
            // any action runs.
            int type = Integer.valueOf(adType);
            if (onAdListener != null)
                onAdListener.onClick(type);
            // Type 0 does nothing further, 1 opens AdActivity with the model as an extra, and 2
            // launches the app named by getPn if it is installed or goes through
            // checkWifiWhenDownload otherwise; other values do nothing.
            switch (type) {
                case 0:
                    break;
                case 1:
                    intent = new Intent(mContext, AdActivity.class);
                    intent.putExtra("admodel", model);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start from mContext even when
                    // mContext is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                case 2:
                    if (DeviceUtils.isInstalled(mContext, model.getPn())) {
                        Utils.openApp(mContext, model.getPn());
                    } else {
                        checkWifiWhenDownload(model);
                    }
                    break;
            }
            if (intent != null) {
                // A failed launch is only logged.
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
            // isLoad blocks another request until onRequestComplete clears it.
            if (!isLoad) {
                isLoad = true;
                // Once failCount reaches 10, loadAd reports failure and returns without
                // requesting.
                if (failCount >= 10) {
                    if (onAdListener != null)
                        onAdListener.onFailure("banner ad is null");
                    return;
                }
                Map params = RequestParamUtils.getParams(mContext, getRequestModel(), null, Constant.REQUEST_TYPE.INIT_AD, pageIndex);
                if (onAdListener != null)
                    onAdListener.onRequest();
                Logger.log(params);
                // This manager is the callback, so the reply arrives in onRequestComplete.
                HttpUtils.doPostAsyn("https://api.adservice.example/v1/adsense/search-inner", params, AdBannerManager.this);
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
            pager.stopAutoScroll();
        }
    }

    @Override
    public void onRequestComplete(String response) {
        isLoad = false;
        Logger.log("request ad complete====" + response);
        // The bare replies 1 to 4 are reported to the listener as error codes, without counting
        // toward failCount or retrying.
        if ("1".equals(response) || "2".equals(response) || "3".equals(response) || "4".equals(response)) {
            if (onAdListener != null)
                onAdListener.onFailure("error code " + response);
        } else if (TextUtils.isEmpty(response)) {
            // An empty reply counts as a failure and retries at once; after the tenth empty reply
            // failCount is 10 and the retried loadAd reports failure instead of requesting.
            failCount++;
            loadAd();
        } else {
            // pageIndex advances even when the parsed reply holds no ads.
            pageIndex = pageIndex + 1;
            responseModel = ResponseParser.parse(response);
            if (pagerAdapter != null && responseModel != null && responseModel.getAdList() != null && responseModel.getAdList().size() != 0) {
                // The interval is set before the views are handed over so the pager scrolls at the
                // server's pace, e.g. an il of 5 gives 5000 ms.
                interval = responseModel.getIl();
                pager.setInterval(toMillis(interval));
                List views = createAdViews(responseModel.getAdList());
                Logger.log("self ad test --- > success " + responseModel.getAdList().size() + " " + views.size());
                pagerAdapter.setData(views);
                if (adBanner.getVisibility() != View.VISIBLE) {
                    // Making the banner VISIBLE also re-arms its layout listener, which resets its
                    // height to 5/32 of its width.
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
                // An unparsable or ad-less reply counts as a failure but, unlike an empty reply,
                // does not retry.
                failCount++;
                if (onAdListener != null)
                    onAdListener.onFailure("banner ad is null");
            }
        }

    }


    public void setCloseBtn(boolean b) {
        // Must be set before a reply arrives, as createAdViews reads it when building the views.
        showCloseBtn = b;
    }

    public void setOnAdListener(final OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
        // The listener is also handed to the banner so closing from its panel reaches the same
        // listener.
        if (adBanner != null)
            adBanner.setOnAdListener(onAdListener);
    }

}
