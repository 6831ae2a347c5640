/*
 * Adapts the com.qq.e splash SDK, registered as "gdt_spread" when its SplashAD class can be
 * loaded. initAdapter casts the per-key context to an Activity, so a context that is not an
 * Activity throws there. handle fails at once without an activity, and otherwise builds a SplashAD
 * with the splash view group, pid and sid, with this adapter as its listener. The SDK callbacks
 * map to framework calls: present becomes received then displayed, dismissed becomes closed, no ad
 * becomes failed and a click becomes a click. Each call is guarded so that exceptions are printed.
 */
package com.calroza.juhe_sdk.splash;

import android.app.Activity;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.manager.AdViewSplashManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class AdGdtSplashAdapter extends AdViewAdapter implements SplashADListener {
    private String key;
    private Activity activity;
    private SplashAD splashAd;
    public static void load(AdViewAdRegistry registry) {
        try {
            if(Class.forName("com.qq.e.ads.splash.SplashAD")!=null) {
                registry.registerClass(adType()+"_spread", AdGdtSplashAdapter.class);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        key = adModel.getKeySuffix();
        activity = (Activity) adViewManager.getAdRationContext(key);
    }

    @Override
    protected void handle() {
        if (activity == null) {
            super.onAdFailed(key, adModel);
        } else {
            // The instance is kept in splashAd, and every later event for it arrives through this
            // adapter's listener methods.
            splashAd = new SplashAD(activity, ((AdViewSplashManager) adViewManagerReference.get()).viewGroup, adModel.getPid(), adModel.getSid(), this);
        }
    }
    @Override
    public void onADDismissed() {
        try {
            super.onAdClosed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        try {
            super.onAdFailed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADPresent() {
        try {
            // Received is reported before displayed, so the framework sees a load before the show.
            super.onAdRecieved(key, adModel);
            super.onAdDisplyed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADClicked() {
        try {
            super.onAdClick(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onADTick(long l) {

    }
    private static String adType(){
        return "gdt";
    }
}
