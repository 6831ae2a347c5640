/*
 * Manages native express placements through one lazily created instance, keyed with a
 * "_native_express" suffix. requestAd records the listener and queues a LoadAdRunnable carrying
 * the requested size. handle() creates and stores an adapter for the active model, and when none
 * can be created it re-picks a model through rotatePriAd. These retries are limited by retryCount,
 * a single counter shared by every placement. showView and destroy look up the stored adapter by
 * key and delegate to it. Only destroy resets the counter.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;
import android.view.View;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.interfaces.AdNativeExpressListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdNativeExpressManager extends AdViewManager {
    /**
     * Counts null-adapter results in handle(); it is not reset on success, only in destroy.
     */
    private int retryCount;

    public AdNativeExpressManager(Context context) {
        super(context);
    }

    private static AdNativeExpressManager instance;
    private float adScale;
    private AdSize adSize;

    /**
     * The first caller's context is kept; later ones are ignored.
     */
    public static AdNativeExpressManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdNativeExpressManager(context);
        }
        return instance;
    }

    /**
     * 释放信息流广告
     */
    public void destroy(String placementId) {
        // Clearing the counter here gives the next request a full set of retries.
        retryCount = 0;
        placementId = placementId.endsWith("_native_express") ? placementId : (placementId + "_native_express");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter != null) {
            AdLog.logObject("show express ad");
            adapter.destroy();
        } else {
            AdLog.logObject("express adapter is null");
        }
    }

    public float getAdScale() {
        return adScale;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void init(AdConfig callBackInterface, String placementId) {
        // The cast picks the TimeIntervalCallback overload, so both init forms take the same path.
        init(callBackInterface, placementId, (TimeIntervalCallback) null);
    }

    public void init(AdConfig callBackInterface, String placementId, TimeIntervalCallback callBackOnline) {
        super.init(callBackInterface, placementId, "_native_express", callBackOnline);
    }

    @Override
    protected void handle(String placementId_) {

        try {
            AdModel2 adModel = getAcitveAd(placementId_);
            AdNativeExpressListener adInterListener = (AdNativeExpressListener) this.getAdInteface(placementId_, "_native_express");

            if (adModel == null) {
                AdLog.logMessage("admodel is null");
                if (adInterListener != null) {
                    adInterListener.onAdFailed(placementId_.replace("_native_express", ""));
                }
                return;
            }
            // A missing network fails immediately through the listener, with no retry.
            if (!NetUtils.isNetworkAvailable(mContext)) {
                AdLog.logMessage("network is unavailable");
                if (adInterListener != null) {
                    adInterListener.onAdFailed(placementId_.replace("_native_express", ""));
                }
                return;
            }

            AdAdapter adapter = AdAdapter.handleAd(this, adModel, innerCallback);
            AdLog.logMessage("handle native express --- > " + placementId_ + " " + adapter);
            if (adapter != null) {

                storeAdapter(placementId_, adapter);
                if (adModel.getScore() > 1) {
                    getScheduler().execute(new ReportRunnable(getAdRationContext(placementId_), "", adModel, adModel.getScore() + ""));

                }
            } else {

                // Trace: the counter runs from 0 up to 10 through ten re-picks, and the eleventh
                // null result reports failure, after which no more retries happen.
                if (retryCount >= 10) {
                    if (adInterListener != null)
                        adInterListener.onAdFailed(placementId_.replace("_native_express", ""));
                } else {
                    retryCount += 1;
                    rotatePriAd(placementId_);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions re-pick without touching the counter, so they are not limited by it.
            rotatePriAd(placementId_);
        }

    }

    public void requestAd(Context context, String placementId, int size, AdNativeExpressListener adNativeExpressListener) {
        setAdListener(placementId, "_native_express", adNativeExpressListener);
        // The size value is passed through to the load task unchanged.
        getScheduler().execute(new LoadAdRunnable(context, this, placementId, "_native_express", size));
        innerCallback = new AdInnerCallBack();
    }

    @Override
    protected void rotateAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdNativeExpressManager.this, placementId));
    }

    @Override
    protected void rotatePriAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdNativeExpressManager.this, placementId));
    }

    @Override
    protected void rotateThreadedDelayed(String placementId) {
    }

    @Override
    protected void rotateThreadedPri(String placementId, int delay) {
        getScheduler().schedule(new RotatePriAd(AdNativeExpressManager.this, placementId), delay, TimeUnit.SECONDS);
    }

    /**
     * Hands the caller's view to the stored adapter; without one, it only logs.
     */
    public void showView(String placementId, View adView) {
        placementId = placementId.endsWith("_native_express") ? placementId : (placementId + "_native_express");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter != null) {
            AdLog.logMessage("show express ad");

            adapter.showExpressView(adView);
        } else {
            AdLog.logMessage("express adapter is null");
        }

    }

    /**
     * Holds a width and height fixed at construction; there are no setters.
     */
    public static class AdSize {
        private int width, height;

        public AdSize(int width, int height) {
            this.height = height;
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }

}
