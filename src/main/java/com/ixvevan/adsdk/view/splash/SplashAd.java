package com.ixvevan.adsdk.view.splash;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalvaza.gn.R;
import com.ixvevan.adsdk.events.AdEvents;
import com.ixvevan.adsdk.listener.AdEventListener;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.model.AdRequestModel;
import com.ixvevan.adsdk.model.Bounds;
import com.ixvevan.adsdk.model.TrackUrl;
import com.ixvevan.adsdk.utils.AppInstaller;
import com.ixvevan.adsdk.utils.DeviceUtils2;
import com.ixvevan.adsdk.utils.HttpUtils;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;
import com.ixvevan.juhesdk.AdLog;

import java.util.Map;

public class SplashAd extends AdManager implements HttpUtils.RequestCallback, SplashAdView.SplashAdCloseListener {

    private SplashAdView splashAdView;

    private ViewGroup container;

    private boolean hasClosed = false;

    private MyCountTimer countTimer;

    private int adScreenType = 1;

    /**
     * 创建开屏广告，adType 默认为 1
     * @param context
     * @param container
     * @param advertId
     * @param eventListener
     */
    public SplashAd(Context context, ViewGroup container, String advertId, AdEventListener eventListener) {
        this(context, container, advertId, eventListener, 1);
    }

    /**
     * 开屏广告初始化。adType 决定使用的广告素材，并随请求上报
     * @param context
     * @param container
     * @param advertId
     * @param eventListener
     * @param adType
     */
    public SplashAd(Context context, ViewGroup container, String advertId, AdEventListener eventListener, int adType) {
        super(context);
        splashAdView = new SplashAdView(context);
        splashAdView.setSplashAdCloseListener(this);
        adScreenType = adType;
        splashAdView.setAdScreenType(adType);
        adverId = advertId;
        this.container = container;
        countTimer = new MyCountTimer(6000, 1000);
        // 创建时先隐藏，广告展示时再显示
        splashAdView.setVisibility(View.INVISIBLE);
        setOnAdListener(eventListener);
        loadAd();
    }

    /**
     * 释放View并停止计时器
     */
    @Override
    public void destory() {
        if (splashAdView != null) {
            splashAdView = null;
        }
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * 关闭广告
     */
    @Override
    public void onAdClose() {
        if (onAdListener != null && !hasClosed) {
            hasClosed = true;
            onAdListener.onClose();
            destory();
        }
    }

    /**
     * 广告点击
     */
    @Override
    public void onAdClick() {
        AdInfo2 adModel = (AdInfo2) splashAdView.getTag(R.string.abc_action_bar_home_description);
        if (adModel == null) {
            return;
        }
        adModel.setDeviceInfo(getRequestModel());
        if (!adModel.isMuted()) {
            adModel.setMuted(true);
            Map<String, Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adModel, AdEvents.ReportEvent.CLICK_REPORT_AD, responseModel.getCnt());
            HttpUtils.requestGet(mContext, "https://adsdk.adserver.example/v1/adsense/click", params, null);
            if (adModel.getTrackUrls() != null && adModel.getTrackUrls().size() > 0) {
                for (TrackUrl url : adModel.getTrackUrls()) {
                    if (!TextUtils.isEmpty(url.getClickUrl())) {
                        if (adModel.getCloseDelay() == 1) {
                            // 替换点击坐标宏，未记录的坐标用 -999
                            Bounds bound = getSplashAdView().getLocations();
                            url.setClickUrl(url.getClickUrl()
                                    .replace("[down_x]", String.valueOf(bound.left != 0 ? bound.left : -999f))
                                    .replace("[down_y]", String.valueOf(bound.top != 0 ? bound.top : -999f))
                                    .replace("[up_x]", String.valueOf(bound.right != 0 ? bound.right : -999f))
                                    .replace("[up_y]", String.valueOf(bound.bottom != 0 ? bound.bottom : -999f))
                            );
                        }
                        HttpUtils.requestGet(mContext, url.getClickUrl(), null, null);
                    }
                }
            }
        }

        int adTag = Integer.valueOf(adModel.getAdTag());
        Intent intent = null;
        if (onAdListener != null) {
            onAdListener.onClick(adTag);
        }
        switch (adTag) {
            case 1:
                intent = new Intent(mContext, AdActivity.class);
                intent.putExtra("admodel", adModel);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:
                if (DeviceUtils2.isPackageInstalled(mContext, adModel.getPkgName())) {
                    AppInstaller.launchApp(mContext, adModel.getPkgName());
                } else {
                    checkWifiWhenDownload(adModel);
                    return;
                }
                break;
        }
        AdLog.logMessage("acme splash --- > " + intent);
        if (intent != null) {
            try {
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (onAdListener != null) {
            onAdListener.onClose();
            destory();
        }
    }

    /**
     * 广告展示
     */
    @Override
    public void onAdDisplay() {
        splashAdView.setVisibility(View.VISIBLE);
        countTimer.start();

        if (onAdListener != null) {
            onAdListener.onShow();
        }
        AdInfo2 adModel = (AdInfo2) splashAdView.getTag(R.string.abc_action_bar_home_description);

        if (adModel == null) {
            return;
        }
        if (!adModel.isAutoPlay()) {
            adModel.setAutoPlay(true);
            Map<String, Object> params =
                    RequestParamUtils.getParams(mContext, getRequestModel(), adModel, AdEvents.ReportEvent.SHOW_REPORT_AD, responseModel.getCnt());
            HttpUtils.requestGet(mContext, "https://adsdk.adserver.example/v1/adsense/pv", params, null);

            if (adModel.getTrackUrls() != null && adModel.getTrackUrls().size() > 0) {
                for (TrackUrl url : adModel.getTrackUrls()) {
                    if (!TextUtils.isEmpty(url.getShowUrl())) {
                        HttpUtils.requestGet(mContext, url.getShowUrl(), null, null);
                    }
                }
            }
        }
    }

    class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSplashAdView().setTvDownTimer(String.valueOf(0));
            if (onAdListener != null) {
                onAdListener.onClose();
                destory();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            splashAdView.setTvDownTimer(String.valueOf(millisUntilFinished / 1000));
        }
    }

    /**
     * @return SplashAdView view
     */
    public SplashAdView getSplashAdView() {
        return splashAdView;
    }

    @Override
    protected AdRequestModel getRequestModel() {
        if (requestModel == null) {
            requestModel = new AdRequestModel(mContext, adverId, getPid(), 2, 0);
        }
        return requestModel;
    }

    @Override
    protected void loadAd() {
        super.loadAd();

        try{
            // 请求超时处理
            mainHandler.removeCallbacks(timeoutRunnable);
            mainHandler.postDelayed(timeoutRunnable, 2000);
            Logger.log("on splash --- > " + isLoad + " " + requestFailedCount);
            if (isLoad) {
                return;
            }
            isLoad = true;
            if (requestFailedCount >= 10) {
                if (onAdListener != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                    onAdListener.onFailure("splash ad is null");
                    destory();
                }
                return;
            }
            Map params = RequestParamUtils.getParams(mContext, getRequestModel(), null, AdEvents.ReportEvent.INIT_AD, cnt);
            params.put("splash_orientation", adScreenType);
            Logger.log("on splash --- > map : " + params);
            if (onAdListener != null) {
                onAdListener.onRequest();
            }
            HttpUtils.postAsync(mContext, "https://adsdk.adserver.example/v1/adsense/search-inner", params, this);
        } catch (Exception e) {
            if (onAdListener != null) {
                mainHandler.removeCallbacks(timeoutRunnable);
                onAdListener.onFailure(e.toString());
                destory();
            }
            e.printStackTrace();
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (onAdListener != null){
                onAdListener.onFailure("request time out");
                destory();
            }
        }
    };

    @Override
    public void onRequestComplete(String reslut) {
        mainHandler.removeCallbacks(timeoutRunnable);
        try {
            isLoad = false;
            if("1".equals(reslut) || "2".equals(reslut) || "3".equals(reslut) || "4".equals(reslut)) {
                requestFailedCount++;
                if (onAdListener != null) {
                    onAdListener.onFailure("error code " + reslut);
                }
                return;
            }
            cnt++;
            Logger.log("reslut=======" + reslut);
            responseModel = ResponseParser.parse(reslut);
            if (responseModel == null) {
                requestFailedCount++;
                if (onAdListener != null) {
                    onAdListener.onFailure("splash ad is null");
                    destory();
                }
                return;
            }
            if (responseModel.getAdList() == null || responseModel.getAdList().size() == 0
                    || TextUtils.isEmpty(responseModel.getAdList().get(0).getLabel())) {
                requestFailedCount++;
                if (onAdListener != null) {
                    onAdListener.onFailure("splash ad is null");
                    destory();
                }
            } else {
                AdInfo2 adModel = responseModel.getAdList().get(0);
                splashAdView.setAdContent(adScreenType == 1 ? adModel.getAdLabel() : adModel.getDisplayTitle());
                splashAdView.setTag(R.string.abc_action_bar_home_description, adModel);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
                if (onAdListener != null) {
                    onAdListener.onSuccess();
                }
                container.addView(splashAdView, lp);
            }
        } catch (Exception e) {
            requestFailedCount++;
            if (onAdListener != null) {
                onAdListener.onFailure(e.getMessage());
                destory();
            }
        }
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onLoadImageFailed() {
        if (onAdListener != null) {
            onAdListener.onFailure("image load failed");
            destory();
        }
    }

    public void setOnAdListener(AdEventListener onAdListener) {
        this.onAdListener = onAdListener;
    }
}
