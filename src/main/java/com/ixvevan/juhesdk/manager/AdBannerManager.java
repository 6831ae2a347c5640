/*
 * Manages banner placements through one lazily created instance, keying each placement with a
 * "_banner" suffix. requestAd records the listener and queues a LoadAdRunnable on the scheduler.
 * handle() then runs on each rotation: it chooses the active ad model, checks the network, and
 * binds a new adapter to the banner view if the view is shown, or otherwise schedules another
 * pass. A pending delayed rotation is kept per placement in scheduledFutures, so a new handle()
 * can cancel the old one. Any exception falls back to rotatePriAd, which chooses another model and
 * posts a platform request to the handler.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewBannerListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;
import com.ixvevan.juhesdk.view.BaseAdViewLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 横幅的广告管理器
 */
public class AdBannerManager extends AdViewManager {

    //map  用来管理 adview 轮播块 线程队列
    private Map<String, ScheduledFuture> scheduledFutures = new HashMap<>();

    public AdBannerManager(Context context) {
        super(context);
    }

    private static AdBannerManager instance;

    /**
     * The first caller's context is kept; later context arguments are ignored once the instance
     * exists.
     */
    public static AdBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdBannerManager(context);
        }
        return instance;
    }

    /**
     * Normalises the key: "home" becomes "home_banner", and "home_banner" is left unchanged.
     */
    public BaseAdViewLayout getAdViewLayout(Context context, String placementId) {
        placementId = placementId.endsWith("_banner") ? placementId : placementId + "_banner";
        return super.getView(context, AdBannerManager.this, placementId);
    }

    public void init(AdConfig callBackInterface, String placementId) {
        super.init(callBackInterface, placementId, "_banner");
    }

    public void init(AdConfig callBackInterface, String placementId, TimeIntervalCallback callBackOnline) {
        super.init(callBackInterface, placementId, "_banner", callBackOnline);
    }

    @Override
    protected void handle(String placementId_) {

        try {
            AdModel2 adModel = getAcitveAd(placementId_);
            // When no model is active, one is chosen and made active; control then falls to
            // rotateThreadedDelayed, so the actual request happens on a later pass.
            if (adModel == null) {
                AdLog.logObject("adModel is null");
                AdModel2 model2 = getAdModel(getAdRation(placementId_));
                getAdRation(placementId_).setActiveAd(model2);
            } else {
                // While offline, the retry is scheduled for 5 seconds later and its future is not
                // stored, so it cannot be cancelled at the next step.
                if (!NetUtils.isNetworkAvailable(this.getContext())) {
                    AdLog.logObject("network is unavailable");
                    rotateThreadedPri(placementId_, 5);
                    return;
                }

                if (getAcitveAd(placementId_) != null) {
                    AdLog.logObject("ad name=" + adModel.getAdId());
                }
                // 取消尚未执行完的轮播任务
                if (scheduledFutures.get(placementId_) != null && !scheduledFutures.get(placementId_).isDone()) {
                    scheduledFutures.get(placementId_).cancel(true);
                }

                BaseAdViewLayout adView = getView(this, placementId_);
                // The listener gets the id without its suffix; for example, "home_banner" is
                // reported as "home".
                if (adView == null) {
                    Object adInterface = getAdInteface(placementId_, "_banner");
                    if (adInterface != null) {
                        ((AdViewBannerListener) adInterface).onAdFailed(placementId_.replace("_banner", ""));
                    }
                    return;
                } else {
                    AdAdapter adapter = getAdViewAdapter(placementId_);
                    // A stopped adapter on a hidden view ends the loop for this placement: no
                    // further rotation is scheduled.
                    if (adapter != null && adapter.isBannerStoped()
                            && !adView.isShown()) {
                        return;
                    }

                    // A shown view gets a freshly created adapter and returns without scheduling a
                    // rotation here.
                    if (adView.isShown()) {
                        AdAdapter adapterN = AdAdapter.handleAd(this, adModel,
                                innerCallback);
                        AdLog.logMessage("juhe banner --- > " + adapterN);

                        if (adapterN != null) {

                            adView.updateInterface(adapterN, innerCallback);
                            storeAdapter(placementId_, adapterN);
                            // Only scores above 1 are reported, with the score sent as a string.
                            if (adModel.getScore() > 1) {
                                getScheduler()
                                        .execute(new ReportRunnable(getAdRationContext(placementId_), "", adModel, adModel.getScore() + ""));
                            }
                        }
                        return;
                    }
                }
            }
            // Reached when no model was active, or when the view exists but is not shown.
            rotateThreadedDelayed(placementId_);
        } catch (Exception e) {
            e.printStackTrace();
            rotatePriAd(placementId_);
        }
    }

    public void requestAd(Context context, String placementId, AdViewBannerListener adInterface) {
        setAdListener(placementId, "_banner", adInterface);
        getScheduler().execute(
                new LoadAdRunnable(context, this, placementId, "_banner"));
        // The callback is created after the load task is queued and is shared by every placement
        // of this manager.
        this.innerCallback = new AdInnerCallBack();
    }

    @Override
    protected void rotateAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        // rotateAd and rotatePriAd behave identically: pick a model, make it active, post a
        // platform request.
        handler.post(new RequestPlatformAd(AdBannerManager.this, placementId));
    }

    @Override
    protected void rotatePriAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdBannerManager.this, placementId));
    }

    @Override
    protected void rotateThreadedDelayed(String placementId) {
        // The delay is fixed at 5 seconds, and the new future replaces any earlier entry for the
        // placement.
        ScheduledFuture future = getScheduler().schedule(
                new RotatePriAd(AdBannerManager.this, placementId),
                5L, TimeUnit.SECONDS);
        scheduledFutures.put(placementId, future);
    }

    @Override
    protected void rotateThreadedPri(String placementId,
                                     int awakeTime) {
        getScheduler().schedule(
                new RotatePriAd(AdBannerManager.this, placementId), awakeTime,
                TimeUnit.SECONDS);
    }


}
