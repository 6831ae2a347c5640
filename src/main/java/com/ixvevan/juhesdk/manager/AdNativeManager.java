/*
 * Manages native placements through one lazily created instance, keyed with a "_native" suffix.
 * requestAd records the listener and queues a LoadAdRunnable with the requested size. handle()
 * creates and stores an adapter for the active model. A missing model or network is reported to
 * the listener as failure. A null adapter or an exception leads to rotatePriAd, which picks
 * another model and posts a new platform request, so handle() runs again.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdNativeManager extends AdViewManager {

    public AdNativeManager(Context context) {
        super(context);
    }

    private static AdNativeManager instance;

    /**
     * The first caller's context is kept; later ones are ignored.
     */
    public static AdNativeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdNativeManager(context);
        }
        return instance;
    }

    public void init(AdConfig callBackInterface, String placementId) {

        super.init(callBackInterface, placementId, "_native");
    }

    public void init(AdConfig callBackInterface, String placementId, TimeIntervalCallback callBackOnline) {

        super.init(callBackInterface, placementId, "_native", callBackOnline);
    }

    @Override
    protected void handle(String placementId_) {
        try {
            AdModel2 adModel = getAcitveAd(placementId_);
            AdViewNativeListener adInterListener = (AdViewNativeListener) this.getAdInteface(placementId_, "_native");

            if (adModel == null) {
                AdLog.logObject("admodel is null");
                if (adInterListener != null) {
                    // The listener receives the id with "_native" removed; for example,
                    // "feed_native" is reported as "feed".
                    adInterListener.onAdFailed(placementId_.replace("_native", ""));
                }
                return;
            }

            if (!NetUtils.isNetworkAvailable(mContext)) {
                AdLog.logObject("network is unavailable");
                if (adInterListener != null) {
                    adInterListener.onAdFailed(placementId_.replace("_native", ""));
                }
                return;
            }

            // On success the adapter replaces any earlier one stored under the placement key.
            AdAdapter adapter = AdAdapter.handleAd(this, adModel,
                    innerCallback);
            AdLog.logMessage("handle native --- > " + placementId_ + " " + adapter);
            if (adapter != null) {

                storeAdapter(placementId_, adapter);
                // Only scores above 1 are reported, with the score sent as a string.
                if (adModel.getScore() > 1) {
                    getScheduler().execute(new ReportRunnable(getAdRationContext(placementId_), "", adModel, adModel.getScore() + ""));

                }

            } else {
                // No counter or delay limits this retry, so repeated null adapters keep re-picking
                // models.
                rotatePriAd(placementId_);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rotatePriAd(placementId_);
        }

    }

    public void requestAd(Context context, String placementId, int size, AdViewNativeListener adInterface) {
        setAdListener(placementId, "_native", adInterface);
        getScheduler().execute(
                new LoadAdRunnable(context, this, placementId, "_native", size));
        // The callback is created after the load task is queued and is shared by all native
        // placements.
        this.innerCallback = new AdInnerCallBack();
    }

    @Override
    protected void rotateAd(String placementId) {

        // Identical to rotatePriAd: choose a model, make it active, post the platform request on
        // the handler.
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdNativeManager.this, placementId));
    }

    @Override
    protected void rotatePriAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdNativeManager.this, placementId));
    }

    @Override
    protected void rotateThreadedDelayed(String placementId) {
    }

    @Override
    protected void rotateThreadedPri(String placementId, int delay) {
        // The delay is in seconds, and the future is not kept, so it cannot be cancelled.
        getScheduler().schedule(
                new RotatePriAd(AdNativeManager.this, placementId), delay,
                TimeUnit.SECONDS);
    }

}
