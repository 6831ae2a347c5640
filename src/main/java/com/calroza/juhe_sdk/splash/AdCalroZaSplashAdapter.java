/*
 * Shows a calroza splash ad inside the splash manager's view group, registered as "calroza_spread"
 * when the SDK's SplashAd class can be loaded. handle reports failure at once when there is no
 * context or when the model's retry count cnt has reached 10. Otherwise it builds a listener that
 * maps the SDK's failure, show, click and close events to the framework's failed, displayed, click
 * and closed calls, then creates a SplashAd with the sid and attaches the listener. Each failure
 * adds one to cnt on the shared AdModel, which is what enforces the cap.
 */
package com.calroza.juhe_sdk.splash;

import android.content.Context;

import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.view.splash.SplashAd;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.manager.AdViewSplashManager;
import com.calroza.juhe_sdk.model.AdModel;

public class AdCalroZaSplashAdapter extends AdViewAdapter {
    private String key;
    private Context mContext;

    private static String AdType() {

        return "calroza";
    }


    public static void load(AdViewAdRegistry registry) {
        try {
            if (Class.forName("com.calroza.adsdk.view.splash.SplashAd") != null) {
                // A missing SplashAd class is ignored silently here; nothing is printed and
                // nothing is registered.
                registry.registerClass(AdType() + "_spread", AdCalroZaSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        // Uses the manager's plain context rather than the per-key context that the native
        // adapters look up.
        mContext = adViewManager.getContext();
    }

    @Override
    protected void handle() {

        if (mContext == null) {

            super.onAdFailed(key, adModel);
        } else {
            // cnt goes up by one for each SDK failure. After ten failures cnt is 10, so a later
            // handle call on the same model fails without making a request.
            if (adModel.getCnt() >= 10) {
                super.onAdFailed(key, adModel);
            } else {

                OnAdListener onAdListener = new OnAdListener() {
                    @Override
                    public void onFailure(String s) {
                        try {
                            //叠加重试次数
                            adModel.setCnt(adModel.getCnt() + 1);

                            onAdFailed(key, adModel);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    }

                    // The request, success and download events have no framework counterpart and
                    // are ignored.
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onShow() {

                        try {

                            onAdDisplyed(key, adModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void downloadSuccess() {

                    }

                    @Override
                    public void onClick(int i) {
                        try {

                            onAdClick(key, adModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onClose() {

                        try {

                            onAdClosed(key, adModel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                // Requires the manager to be an AdViewSplashManager, because its viewGroup is
                // where the splash is placed.
                SplashAd splashAd = new SplashAd(mContext, ((AdViewSplashManager) adViewManagerReference.get()).viewGroup, adModel.getSid());
                // The listener is attached only after construction.
                splashAd.setOnAdListener(onAdListener);
            }
        }
    }
}
