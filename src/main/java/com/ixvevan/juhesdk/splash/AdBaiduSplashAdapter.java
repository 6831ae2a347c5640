/*
 * Bridges the Baidu splash SDK into the adapter framework. `load` registers the class under
 * "baidu_spread" only when the SDK listener class resolves, and `initAdapter` records the key and
 * the Activity. `handle` then either reports a failure or builds a `SplashAd` inside the splash
 * manager's view group, with this adapter as its listener. Each SDK callback is forwarded to the
 * matching base-class hook, using the model's image URL as the key.
 */
package com.ixvevan.juhesdk.splash;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.manager.AdSplashManager;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;

public class AdBaiduSplashAdapter extends AdAdapter implements SplashAdListener {

    private String adKey;
    private Activity activity;

    public static void load(AdapterRegistry registry) {
        try {
            // `Class.forName` throws `ClassNotFoundException` when the SDK is absent, so in that
            // case registration is skipped and nothing is logged.
            Class clz = Class.forName("com.baidu.mobads.SplashAdListener");
            if (clz != null)
                registry.registerAdapter(AdBaiduSplashAdapter.platformName() + "_spread", AdBaiduSplashAdapter.class);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void handle() {
        // `initAdapter` must run before this, because it is the only place `activity` is assigned;
        // a null Activity ends the attempt with its reason stored in the ad slot.
        if (activity == null) {
            adModel.setAdSlot("context is null");
            super.onAdFailed(adKey, adModel);
        } else {
            AdView.setAppSid(activity, adModel.getAdSource());
            // The constructor starts the request itself, so the outcome arrives only through this
            // object's listener callbacks; the manager must be an `AdSplashManager` or the cast
            // throws.
            new SplashAd(activity, ((AdSplashManager)adViewManagerReference.get()).viewGroup, this, adModel.getAdKey(), true);
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel2 adInfo) {
        super.initAdapter(adViewManager, adInfo);
        adKey = adInfo.getImageUrl();
        // The cast throws `ClassCastException` if the manager returns a context that is not an
        // Activity.
        activity = (Activity) adViewManager.getAdRationContext(adKey);
    }

    @Override
    public void onAdClick() {
        super.onAdClick(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onAdDismissed() {
        super.onAdClosed(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onAdFailed(String s) {
        AdLog.logMessage("on ad failed --- > " + s + " key:" + adModel.getAdSource() + " adid:" + adModel.getAdKey());
        // The SDK's failure text is stored as the failure reason before the base hook is told.
        adModel.setAdSlot(s);
        super.onAdFailed(adModel.getImageUrl(), adModel);
    }

    @Override
    public void onAdPresent() {
        // Presentation is the only success signal from this SDK, so it reports received and then
        // displayed, in that order.
        super.onAdRecieved(adModel.getImageUrl(), adModel);
        super.onAdDisplyed(adModel.getImageUrl(), adModel);
    }

    private static String platformName() {
        return "baidu";
    }

}
