/*
 * Loads one splash ad, shows it in a container the caller supplies, and reports each stage to an
 * OnAdListener. The constructor builds a hidden SplashAdView, registers itself as the view's
 * listener and calls loadAd at once, which posts an asynchronous request guarded by a two-second
 * timeout on the main handler. onRequestComplete parses the response, ties the first ad to the
 * view as a tag, starts loading its image and adds the view to the container. The view then calls
 * back onAdDisplay, onAdClick, onAdClose or onLoadImageFailed. onAdDisplay starts a six-second
 * countdown whose end closes the ad.
 */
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
import com.calroza.adsdk.constant.Constant;
import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.model.ADRequestModel;
import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.model.MoModel;
import com.calroza.adsdk.utils.DeviceUtils;
import com.calroza.adsdk.utils.HttpUtils;
import com.calroza.adsdk.utils.Utils;
import com.ixvevan.adsdk.model.AdInfo2;
import com.ixvevan.adsdk.utils.Logger;
import com.ixvevan.adsdk.utils.RequestParamUtils;
import com.ixvevan.adsdk.utils.ResponseParser;
import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.AdManager;
import com.ixvevan.juhesdk.AdLog;

import java.util.Map;

public class SplashAd extends AdManager implements HttpUtils.CallBack, SplashAdView.SplashAdCloseListener {

    private SplashAdView splashAdView;

    private ViewGroup container;

    /**
     * Set by the first onAdClose so the skip path calls onClose and destory once; the timer and
     * click close paths do not check it.
     */
    private boolean hasClosed = false;

    /**
     * Built with 6000 ms total and 1000 ms ticks, started in onAdDisplay and cancelled in destory.
     */
    private MyCountTimer countTimer;

    /**
     * A value of 1 makes onRequestComplete load getAdLabel as the image URL, and any other value
     * loads getDisplayTitle; it is also sent as splash_orientation in the request.
     */
    private int adScreenType = 1;

    /**
     * 创建开屏广告，adType 默认为 1
     * @param context
     * @param container
     * @param advertId
     * @param eventListener
     */
    public SplashAd(Context context, ViewGroup container, String advertId, OnAdListener eventListener) {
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
    public SplashAd(Context context, ViewGroup container, String advertId, OnAdListener eventListener, int adType) {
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
        // The listener is set before loadAd so that onRequest, fired during loadAd, reaches it.
        setOnAdListener(eventListener);
        // The request starts as soon as the object is built, so there is no separate load call.
        loadAd();
    }

    /**
     * 释放View并停止计时器
     */
    @Override
    public void destory() {
        // Drops the view reference and cancels the countdown; the view is not removed from the
        // container here.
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
        // Runs only when a listener is set and this path has not closed the ad before.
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
        // Reads back the model tagged in onRequestComplete; a null tag means no ad is bound yet,
        // so the tap is ignored.
        AdInfo2 adModel = (AdInfo2) splashAdView.getTag(R.string.abc_action_bar_home_description);
        if (adModel == null) {
            return;
        }
        adModel.setDeviceInfo(getRequestModel());
        // The click flag makes the click report and the third-party click URLs fire only on the
        // first tap for this model; later taps still navigate.
        if (!adModel.isClick()) {
            adModel.setClick(true);
            Map<String, Object> params = RequestParamUtils.getParams(mContext, getRequestModel(), adModel, Constant.REQUEST_TYPE.CLICK_REPORT_AD, responseModel.getT());
            HttpUtils.doGetAsyn("https://adsdk.adserver.example/v1/adsense/click", params, null);
            if (adModel.getMo() != null && adModel.getMo().size() > 0) {
                for (MoModel url : adModel.getMo()) {
                    if (!TextUtils.isEmpty(url.getC())) {
                        // When getS() is 1, coordinate macros are replaced with touches recorded
                        // by SplashAdView, and 0 counts as unrecorded. For example, down_x 0 and
                        // up_x 312.5 turn "[down_x]" into "-999.0" and "[up_x]" into "312.5"; setC
                        // writes the result back into the model.
                        if (adModel.getS() == 1) {
                            // 替换点击坐标宏，未记录的坐标用 -999
                            Location bound = getSplashAdView().getLocations();
                            url.setC(url.getC()
                                    .replace("[down_x]", String.valueOf(bound.down_x != 0 ? bound.down_x : -999f))
                                    .replace("[down_y]", String.valueOf(bound.down_y != 0 ? bound.down_y : -999f))
                                    .replace("[up_x]", String.valueOf(bound.up_x != 0 ? bound.up_x : -999f))
                                    .replace("[up_y]", String.valueOf(bound.up_y != 0 ? bound.up_y : -999f))
                            );
                        }
                        HttpUtils.doGetAsyn(url.getC(), null, null);
                    }
                }
            }
        }

        // A tag of 1 opens AdActivity with the model as the "admodel" extra, and 2 opens the
        // installed app named by getPn or else goes to checkWifiWhenDownload. Any other value only
        // closes; Integer.valueOf throws NumberFormatException on a non-numeric tag.
        int adTag = Integer.valueOf(adModel.getAdTag());
        Intent intent = null;
        if (onAdListener != null) {
            onAdListener.onClick(adTag);
        }
        switch (adTag) {
            case 1:
                intent = new Intent(mContext, AdActivity.class);
                intent.putExtra("admodel", adModel);
                // NEW_TASK is required when mContext is not an Activity, since startActivity from
                // such a context fails without it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 2:
                if (DeviceUtils.isInstalled(mContext, adModel.getPn())) {
                    Utils.openApp(mContext, adModel.getPn());
                } else {
                    checkWifiWhenDownload(adModel);
                    // Returns early, so the download path does not call onClose or destory.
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
        // Every other path, including tags other than 1 and 2, reports close and tears down after
        // navigating.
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
        // The view is shown and the countdown started before the tag check, so both happen even
        // when no model is bound.
        splashAdView.setVisibility(View.VISIBLE);
        countTimer.start();

        if (onAdListener != null) {
            onAdListener.onShow();
        }
        AdInfo2 adModel = (AdInfo2) splashAdView.getTag(R.string.abc_action_bar_home_description);

        if (adModel == null) {
            return;
        }
        // The show flag makes the pv report and each MoModel impression URL from getS fire once
        // per model.
        if (!adModel.isShow()) {
            adModel.setShow(true);
            Map<String, Object> params =
                    RequestParamUtils.getParams(mContext, getRequestModel(), adModel, Constant.REQUEST_TYPE.SHOW_REPORT_AD, responseModel.getT());
            HttpUtils.doGetAsyn("https://adsdk.adserver.example/v1/adsense/pv", params, null);

            if (adModel.getMo() != null && adModel.getMo().size() > 0) {
                for (MoModel url : adModel.getMo()) {
                    if (!TextUtils.isEmpty(url.getS())) {
                        HttpUtils.doGetAsyn(url.getS(), null, null);
                    }
                }
            }
        }
    }

    /**
     * Each tick writes the whole seconds left into the skip label; when it finishes, the label is
     * set to "0" and the ad closes through the listener.
     */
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
            // Integer division truncates, for example 3400 ms left shows 3.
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
    protected ADRequestModel getRequestModel() {
        // Built on first use and cached, so the load request and later show and click reports
        // share one request model.
        if (requestModel == null) {
            requestModel = new ADRequestModel(mContext, adverId, getPid(), 2, 0);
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
            // isLoad blocks a second request while one is in flight, and onRequestComplete clears
            // it.
            if (isLoad) {
                return;
            }
            isLoad = true;
            // After 10 failures counted in onRequestComplete, no request is sent and failure is
            // reported straight away.
            if (requestFailedCount >= 10) {
                if (onAdListener != null) {
                    mainHandler.removeCallbacks(timeoutRunnable);
                    onAdListener.onFailure("splash ad is null");
                    destory();
                }
                return;
            }
            // cnt goes up after each response that is not an error code, and it is passed into the
            // parameters here.
            Map params = RequestParamUtils.getParams(mContext, getRequestModel(), null, Constant.REQUEST_TYPE.INIT_AD, cnt);
            params.put("splash_orientation", adScreenType);
            Logger.log("on splash --- > map : " + params);
            if (onAdListener != null) {
                onAdListener.onRequest();
            }
            // This object receives the response through onRequestComplete.
            HttpUtils.doPostAsyn("https://adsdk.adserver.example/v1/adsense/search-inner", params, this);
        } catch (Exception e) {
            // Any exception while building or sending cancels the timeout and reports the
            // exception text.
            if (onAdListener != null) {
                mainHandler.removeCallbacks(timeoutRunnable);
                onAdListener.onFailure(e.toString());
                destory();
            }
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper 2000 ms after loadAd unless onRequestComplete or a failure path
     * removes it first.
     */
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
        // Removed first so the timeout cannot fire once any response arrives, whatever the
        // outcome.
        mainHandler.removeCallbacks(timeoutRunnable);
        try {
            isLoad = false;
            // The bare strings "1" to "4" are treated as error codes: they raise the failure count
            // and report failure, but unlike the other failure paths they do not call destory.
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
            // The response counts as empty when the list is null or empty or the first ad has no
            // label; only the first entry is ever used.
            if (responseModel.getAdList() == null || responseModel.getAdList().size() == 0
                    || TextUtils.isEmpty(responseModel.getAdList().get(0).getAdLabel())) {
                requestFailedCount++;
                if (onAdListener != null) {
                    onAdListener.onFailure("splash ad is null");
                    destory();
                }
            } else {
                AdInfo2 adModel = responseModel.getAdList().get(0);
                // The tag lets onAdClick and onAdDisplay find this model later.
                splashAdView.setTag(R.string.abc_action_bar_home_description, adModel);
                splashAdView.setAdContent(adScreenType == 1 ? adModel.getAdLabel() : adModel.getDisplayTitle());
                // -1 is MATCH_PARENT for both width and height.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
                if (onAdListener != null) {
                    onAdListener.onSuccess();
                }
                // The view is still INVISIBLE at this point; it becomes visible in onAdDisplay
                // once the content has loaded.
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

    /**
     * Bound to the main looper, so timeoutRunnable's listener callbacks run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onLoadImageFailed() {
        if (onAdListener != null) {
            onAdListener.onFailure("image load failed");
            destory();
        }
    }

    public void setOnAdListener(OnAdListener onAdListener) {
        this.onAdListener = onAdListener;
    }
}
