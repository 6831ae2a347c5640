/*
 * Runs splash ad requests for one location under the "_spread" type. requestAd stores the
 * container, resets the failure count, registers the listener and schedules a LoadAdRunnable.
 * handle then tries the active platform model through AdAdapter.handleAd. When no adapter comes
 * back, rotateAd takes another model from the location's AdRation2, makes it active and posts a
 * RequestPlatformAd for that location. viewGroup and failedCount are fields of the single
 * instance, so every location and request served by it shares them.
 */
package com.ixvevan.juhesdk.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.calroza.juhe_sdk.interfaces.AdViewSplashListener;
import com.ixvevan.juhesdk.interfaces.TimeIntervalCallback;
import com.ixvevan.juhesdk.model.AdModel2;
import com.calroza.adsdk.utils.NetUtils;

import java.util.concurrent.TimeUnit;

public class AdSplashManager extends AdViewManager {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static AdSplashManager instance;

    public ViewGroup viewGroup;
    public int failedCount;

    public AdSplashManager(Context context) {
        super(context);
    }

    /**
     * Only the Context from the first call is kept. Later calls return the same instance whatever
     * context they pass.
     */
    public static AdSplashManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdSplashManager(context);
        }
        return instance;
    }


    /**
     * Empties the container given to the last requestAd and drops the reference. A second call
     * does nothing because viewGroup is then null.
     */
    public void destory() {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            viewGroup = null;
        }
    }

    @Override
    protected void handle(String location) {
        try {
            // Both early failures below notify the listener only when one is registered for
            // "_spread". Without a listener they return silently.
            AdModel2 adModel = getAcitveAd(location);
            AdViewSplashListener adinterface = (AdViewSplashListener) getAdInteface(location, "_spread");

            if (adModel == null) {
                if (null == adinterface)
                    return;
                adinterface.onAdFailed("ad model is null");
                return;
            }

            boolean isNetwork = NetUtils.isNetworkAvailable(getContext());
            if (!isNetwork) {
                if (null == adinterface)
                    return;
                adinterface.onAdFailed("network not available");
                return;
            }
            // The model, this manager and the current innerCallback go to the adapter factory. A
            // null result means this platform could not be used, which falls through to the
            // rotation logic.
            AdAdapter adapter = AdAdapter.handleAd(this, adModel, innerCallback);
            AdLog.logMessage("handle splash adapter --- > " + adapter + " " + innerCallback);
            if (adapter != null) {
                storeAdapter(location, adapter);

                // A score above 1.0 schedules a report for this model, with the score sent as
                // text. A score at or below 1.0 sends nothing.
                double score = adModel.getScore();
                if (score > 1.0) {
                    getScheduler().execute(new ReportRunnable(getAdRationContext(location), "", adModel,
                            String.valueOf(adModel.getScore())));
                }
                return;
            }
            // 失败次数未超过 10 次时轮换下一个平台，否则回调失败
            if (failedCount <= 10) {
                // failedCount starts at 0 from requestAd, so rotations happen at counts 0 through
                // 10, eleven in all. On the next failed attempt the count is 11 and the listener
                // gets the failure instead.
                rotateAd(location);
                failedCount++;
                return;
            }
            if (null != adinterface)
                adinterface.onAdFailed(location + " ,load splash failed");
        } catch (Exception e) {
            // An exception also rotates, but it does not increment failedCount, so it does not use
            // up the retry budget.
            e.printStackTrace();
            rotateAd(location);
        }
    }


    @Override
    protected void rotateAd(String location) {
        // The next candidate comes from getAdModel over this location's ration and becomes the
        // active model before the request is posted. rotatePriAd below repeats the same steps.
        AdModel2 model = getAdModel(getAdRation(location));
        getAdRation(location).setActiveAd(model);
        handler.post(new RequestPlatformAd(this, location));
    }

    @Override
    protected void rotateThreadedPri(String location, int delay) {
        // Runs RotatePriAd for the location after delay seconds on the shared scheduler, instead
        // of posting it at once.
        getScheduler().schedule(new RotatePriAd(this, location), delay, TimeUnit.SECONDS);
    }


    @Override
    protected void rotatePriAd(String location) {
        AdModel2 model = getAdModel(getAdRation(location));
        getAdRation(location).setActiveAd(model);
        handler.post(new RequestPlatformAd(this, location));
    }

    @Override
    protected void rotateThreadedDelayed(String location) {
    }

    /**
     * AdConfig 初始化
     */
    public void init(AdConfig config, String adconfig) {
        // All splash configuration is registered under the "_spread" type, the same key handle and
        // requestAd use.
        super.init(config, adconfig, "_spread");
    }

    public void init(AdConfig config, String adconfig, TimeIntervalCallback callback) {
        super.init(config, adconfig, "_spread", callback);
    }

    /**
     * 请求广告
     */
    public void requestAd(Context context, String location,
                          ViewGroup viewGroup, AdViewSplashListener adviewSplashListener) {
        // Each request resets failedCount to 0, giving it a fresh budget of eleven rotations. It
        // also replaces the container that destory clears.
        this.viewGroup = viewGroup;
        this.failedCount = 0;
        setAdListener(location, "_spread", adviewSplashListener);
        getScheduler().execute(new LoadAdRunnable(context, this, location, "_spread"));
        // innerCallback is replaced after the load is scheduled. handle passes whatever
        // innerCallback holds at the time it runs to AdAdapter.handleAd.
        innerCallback = new AdInnerCallBack();
    }

    public void timeoutReport(String location) {
        AdModel2 adModel2 = getAcitveAd(location);
        if (adModel2 != null && adModel2.getScore() <= 1.0) {
            return;
        }
    }
}
