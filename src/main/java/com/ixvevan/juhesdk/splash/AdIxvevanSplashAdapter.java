/*
 * Shows splash ads from the `com.ixvevan.adsdk` splash SDK under "youmen_spread". It uses the
 * manager's plain Context rather than an Activity. `handle` refuses to load when the context is
 * missing, and it also refuses once the model's level counter has reached 10. Otherwise it builds
 * a `SplashAd` with an anonymous listener, which turns SDK events into base-class hooks. Each SDK
 * failure raises the level counter by one, so repeated failures on the same model eventually stop
 * further requests.
 */
package com.ixvevan.juhesdk.splash;

import android.content.Context;

import com.calroza.adsdk.listener.OnAdListener;
import com.ixvevan.adsdk.view.splash.SplashAd;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.manager.AdSplashManager;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;

public class AdIxvevanSplashAdapter extends AdAdapter {

    /**
     * This holds the model's image URL and is the key passed to every base hook.
     */
    private String adKey;
    private Context context;

    public static void load(AdapterRegistry registry) {
        try {
            Class clz = Class.forName("com.ixvevan.adsdk.view.splash.SplashAd");
            if (clz != null)
                registry.registerAdapter(AdIxvevanSplashAdapter.platformName() + "_spread", AdIxvevanSplashAdapter.class);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void handle() {
        AdLog.logMessage("handle splash --- > " + context);
        if (context == null) {
            adModel.setAdSlot("context is null");
            super.onAdFailed(adKey, adModel);
        } else if (adModel.getLevel() >= 10) {
            adModel.setAdSlot(adModel.getAdSlot() + "且请求次数过于频繁");
            super.onAdFailed(adKey, adModel);
        } else {
            // Each callback is wrapped in try/catch, so exceptions thrown by base hooks are
            // printed instead of propagating into the SDK.
            OnAdListener listener = new OnAdListener() {
                @Override
                public void onFailure(String s) {
                    try {
                        adModel.setAdSlot(s);
                        // This increment is the only place in the class that raises the level,
                        // which feeds the limit of 10 checked in `handle`.
                        adModel.setLevel(adModel.getLevel()+1);
                        AdIxvevanSplashAdapter.this.onAdFailed(adKey, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        // Calling through `super` or through `this` reaches the same base hooks
                        // here, because this class overrides none of them.
                        AdIxvevanSplashAdapter.super.onAdRecieved(adKey, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onShow() {
                    try {
                        AdIxvevanSplashAdapter.this.onAdDisplyed(adKey, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(int i) {
                    try {
                        AdIxvevanSplashAdapter.this.onAdClick(adKey, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // This has no `@Override` and does nothing.
                public void downloadSuccess() {

                }

                @Override
                public void onClose() {
                    try {
                        AdIxvevanSplashAdapter.this.onAdClosed(adKey, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequest() {
                }
            };

            // The request starts on construction; the local reference is used only for the log
            // line that follows.
            SplashAd splashAd = new SplashAd(context, ((AdSplashManager) adViewManagerReference.get()).viewGroup, adModel.getAdKey(), listener);
            AdLog.logMessage("handle splash --- > " + splashAd);
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel2 adInfo) {
        super.initAdapter(adViewManager, adInfo);
        adKey = adInfo.getImageUrl();
        // Unlike `getAdRationContext`, this takes the manager's general context, so a non-Activity
        // context is accepted.
        context = adViewManager.getContext();
    }

    private static String platformName() {
        return "youmen";
    }
}
