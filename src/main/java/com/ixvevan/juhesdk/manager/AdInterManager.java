/*
 * Manages interstitial placements through one lazily created instance, keyed with an "_instl"
 * suffix. requestAd records the listener and queues a LoadAdRunnable. handle() creates an adapter
 * for the active model with AdAdapter.handleAd and stores it under the placement key. showAd,
 * closeAd, getInstlView, destoryInstlView, reportClick and reportImpression normalise the key,
 * look up that stored adapter, and delegate to it. They do nothing useful until handle() has
 * stored an adapter. No timed rotation happens, since rotateThreadedDelayed is empty.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;
import android.view.View;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewInterListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdInterManager extends AdViewManager {


    public AdInterManager(Context context) {
        super(context);
    }

    private static AdInterManager instance;

    /**
     * The first caller's context is kept; later ones are ignored.
     */
    public static AdInterManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdInterManager(context);
        }
        return instance;
    }

    /**
     * Closing does nothing when no adapter has been stored for the placement.
     */
    public void closeAd(Context context, String placementId) {

        placementId = placementId.endsWith("_instl") ? placementId : (placementId + "_instl");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter != null) {
            AdLog.logObject("showAd");
            ((AdAdapter) adapter).closeInstl(context);

        }
    }

    public void destoryInstlView(String placementId) {
        placementId = placementId.endsWith("_instl") ? placementId : (placementId + "_instl");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter != null) {

            ((AdAdapter) adapter).clean();
        }
    }

    /**
     * Returns null when no adapter is stored; otherwise it returns whatever content view the
     * adapter holds.
     */
    public View getInstlView(String placementId) {
        placementId = placementId.endsWith("_instl") ? placementId : (placementId + "_instl");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter == null)
            return null;
        else {
            return ((AdAdapter) adapter).getContentView();
        }
    }

    public void init(AdConfig callBackInterface, String placementId) {
        super.init(callBackInterface, placementId, "_instl");
    }

    public void init(AdConfig callBackInterface, String placementId,
                     TimeIntervalCallback callBackOnline) {
        super.init(callBackInterface, placementId, "_instl", callBackOnline);
    }

    /**
     * A missing model or a missing network reports failure to the listener and stops, with no
     * retry. An exception instead triggers rotatePriAd.
     */
    @Override
    protected void handle(String placementId_) {

        try {

            AdModel2 adModel = getAcitveAd(placementId_);

            AdViewInterListener adInterListener = (AdViewInterListener) this.getAdInteface(placementId_, "_instl");
            if (adModel == null) {
                AdLog.logObject("admoel is null");
                if (adInterListener != null) {
                    // removeSuffix turns the internal key back into the caller's id before
                    // notifying the listener.
                    adInterListener.onAdFailed(removeSuffix(placementId_));
                }
                return;
            }
            if (!NetUtils.isNetworkAvailable(this.getContext())) {
                AdLog.logObject("network is unavailable");
                if (adInterListener != null) {
                    adInterListener.onAdFailed(removeSuffix(placementId_));
                }
                return;

            }

            // A null adapter stores nothing and tells the listener nothing from this method.
            AdAdapter adapter = AdAdapter.handleAd(this, adModel, innerCallback);

            AdLog.logMessage("handle inter ad --- > active " + adapter);

            if (adapter != null) {

                storeAdapter(placementId_, adapter);
                // Only scores above 1 are sent through ReportRunnable.
                if (adModel.getScore() > 1) {
                    getScheduler().execute(new ReportRunnable(getAdRationContext(placementId_), "", adModel, adModel.getScore() + ""));

                }

            }

        } catch (Exception e) {
            AdLog.logMessage("handle inter ad --- > exception " + e);
            e.printStackTrace();
            // On an exception, another model is picked and a new platform request is posted.
            rotatePriAd(placementId_);
        }

    }

    @Override
    protected void rotateAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdInterManager.this, placementId));
    }

    @Override
    protected void rotatePriAd(String placementId) {
        AdModel2 model2 = getAdModel(getAdRation(placementId));
        getAdRation(placementId).setActiveAd(model2);
        handler.post(new RequestPlatformAd(AdInterManager.this, placementId));
    }

    /**
     * Intentionally empty, so interstitials are never re-requested on a timer.
     */
    @Override
    protected void rotateThreadedDelayed(String placementId) {

    }

    @Override
    protected void rotateThreadedPri(String placementId, int delay) {
        // The delay is in seconds.
        getScheduler().schedule(new RotatePriAd(AdInterManager.this, placementId), delay, TimeUnit.SECONDS);
    }

    /**
     * Accepts the id with or without "_instl"; without a stored adapter, the click is only logged.
     */
    public void reportClick(String placementId_inter) {
        placementId_inter = placementId_inter.endsWith("_instl") ? placementId_inter : placementId_inter + "_instl";
        AdAdapter adapter = getAdViewAdapter(placementId_inter);

        if (adapter != null) {

            adapter.reportClick(placementId_inter);
        } else {
            AdLog.logVerbose("instl adapter is null report click failed");
        }
    }

    public void reportImpression(String placementId_inter) {
        placementId_inter = placementId_inter.endsWith("_instl") ? placementId_inter : placementId_inter + "_instl";
        AdAdapter adapter = getAdViewAdapter(placementId_inter);

        if (adapter != null) {

            adapter.reportImpression(placementId_inter);
        } else {
            AdLog.logVerbose("instl adapter is null report impression failed");
        }
    }

    /**
     * Whether anything appears depends on the stored adapter; the Toutiao adapter, for example,
     * shows only after its ad has loaded.
     */
    public void showAd(Context context, String placementId) {
        AdLog.logMessage("load inter ad --- > ? show from parent " + placementId);
        placementId = placementId.endsWith("_instl") ? placementId : (placementId + "_instl");
        AdAdapter adapter = getAdViewAdapter(placementId);

        if (adapter != null) {
            AdLog.logObject("showAd");
            adapter.showInstl(context);

        } else {
            AdLog.logObject("Inter adapter is null");
        }

    }

    /**
     * With no listener, failures in handle() are not reported to anyone.
     */
    public void requestAd(Context context, String placementId) {
        requestAd(context, placementId, null);
    }

    public void requestAd(Context context, String placementId, AdViewInterListener adInterface) {
        setAdListener(placementId, "_instl", adInterface);
        getScheduler().execute(new LoadAdRunnable(context, this, placementId, "_instl"));
        // The callback is replaced on every request and shared by all interstitial placements.
        innerCallback = new AdInnerCallBack();
    }
}
