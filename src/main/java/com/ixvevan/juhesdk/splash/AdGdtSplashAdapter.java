/*
 * Connects the Tencent GDT splash SDK to the adapter framework under "guangdiantong_spread". It
 * follows the same sequence: `initAdapter` resolves the Activity, `handle` creates a `SplashAD` in
 * the splash manager's view group, and the SDK callbacks feed the base hooks. Every call into the
 * base class is wrapped so that its exceptions are printed instead of reaching the SDK. The object
 * that `handle` passes to the base hooks is the `adKey` field, which holds the model's image URL.
 */
package com.ixvevan.juhesdk.splash;

import android.app.Activity;

import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.manager.AdSplashManager;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdGdtSplashAdapter extends AdAdapter implements SplashADListener {

    private String adKey;
    private Activity activity;
    private SplashAD splashAd;

    public static void load(AdapterRegistry registry) {
        try {
            Class clz = Class.forName("com.qq.e.ads.splash.SplashAD");
            if (clz != null) {
                // Registration happens only when the SDK's `SplashAD` class can be loaded;
                // otherwise the stack trace is printed and the adapter stays unregistered.
                registry.registerAdapter(platformName() + "_spread", AdGdtSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handle() {
        AdLog.logMessage("get adapter GDT handle ad --- >");
        try {
            if (activity == null || !(activity instanceof Activity)){
                adModel.setAdSlot("context is null or context is not an activity");
                super.onAdFailed(adKey, adModel);
            } else{
                // The SDK object is kept in a field for the adapter's lifetime; it is built from
                // the model's source and key, and the request starts on construction.
                splashAd = new SplashAD(activity, ((AdSplashManager) adViewManagerReference.get()).viewGroup, adModel.getAdSource(), adModel.getAdKey(), this);
            }
        } catch (Exception | Error e) {
            AdLog.logMessage("get adapter GDT handle ad --- >" +e);
            try {
                adModel.setAdSlot(String.valueOf(e));
                super.onAdFailed(adKey, adModel);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel2 adInfo) {
        super.initAdapter(adViewManager, adInfo);
        adKey = adInfo.getImageUrl();
        activity = (Activity) adViewManager.getAdRationContext(adKey);
    }

    @Override
    public void onADClicked() {
        try {
            super.onAdClick(adKey, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onADDismissed() {
        try {
            super.onAdClosed(adKey, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onADPresent() {
        try {
            super.onAdRecieved(adKey, adModel);
            // As with the other splash adapters, presentation reports received first and then
            // displayed.
            super.onAdDisplyed(adKey, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public void onNoAD(AdError adError) {
        AdLog.logMessage("is need request ad on success --- > handle adapter failed " + activity);
        try {
            // The SDK's error message becomes the failure reason before the base hook is told.
            adModel.setAdSlot(adError.getErrorMsg());
            super.onAdFailed(adKey, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String platformName() {
        return "guangdiantong";
    }

}
