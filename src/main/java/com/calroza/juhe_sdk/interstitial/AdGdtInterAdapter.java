/*
 * Runs interstitials from the com.qq.e InterstitialAD library within the ad framework. load
 * registers the adapter under "gdt_instl", but only when that class can be loaded. initAdapter
 * builds one InterstitialAD from the model's pid and sid for the key's Activity, and handle
 * attaches a listener and starts a load. Listener events go to the base class. A finished load and
 * a show request can come in either order: onADReceive shows at once if the inherited isShow flag
 * is set, and otherwise received holds the ad until showInstl. show reports the display itself.
 */
package com.calroza.juhe_sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.adsdk.utils.LogUtils;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;

/**
 *
 *  广点通插屏
 *
 */

public class AdGdtInterAdapter extends AdViewAdapter {

    private static String adType() {
        return "gdt";
    }
    /**
     * Built once in initAdapter and reused by every handle call, which attaches a new listener
     * before each load.
     */
    private InterstitialAD interstitialAd = null;
    private String key;
    private Activity activity;
    /**
     * True from a received ad until it is shown; cleared first, so one loaded ad is shown at most
     * once.
     */
    private boolean received = false;



    /**
     *  自动进行注册
     * @param adapterRegistry   注册器
     */
    public static void load(AdViewAdRegistry adapterRegistry) {
        Class adViewAdapterClass = null;
        try {
            adViewAdapterClass = Class.forName("com.qq.e.ads.interstitial.InterstitialAD");
            if(adViewAdapterClass != null)
                adapterRegistry.registerClass(adType() + "_" + "instl", AdGdtInterAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager,adModel);
        this.key= this.adModel.getKeySuffix();

        // Assumes the context stored for this key is an Activity, since InterstitialAD is built
        // from it.
        this.activity = (Activity) adViewManager.getAdRationContext(key);
        LogUtils.i("pid==" + adModel.getPid() + "====sid===" + adModel.getSid());
        interstitialAd = new InterstitialAD(this.activity, this.adModel.getPid(), this.adModel.getSid());
    }

    @Override
    protected void handle() {
        // If initAdapter has not built the ad, handle does nothing and reports nothing.
        if(interstitialAd != null) {
            interstitialAd.setADListener(new AbstractInterstitialADListener() {

                @Override
                public void onADReceive() {
                    LogUtils.i(">>>>>>>onADReceive==");
                    received = true;
                    // Inside the anonymous listener these calls resolve to the adapter's inherited
                    // methods, passing the stored key and model.
                    onAdRecieved(key, adModel);
                    // A show was requested before the load finished, so clear both flags and show
                    // now.
                    if(isShow) {
                        received = false;
                        isShow = false;
                        show();
                    }
                }

                @Override
                public void onNoAD(AdError adError) {
                    // Logs the library's error code, then reports failure for this key.
                    LogUtils.i(">>>>>>>onNoAd==" + adError.getErrorCode());

                    try {
                        onAdFailed(key, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADClicked() {
                    LogUtils.i("=====onADClicked");

                    try {
                        onAdClick(key, adModel);
                        // The popup is closed right after the click is reported.
                        interstitialAd.closePopupWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onADClosed() {
                    LogUtils.i("========onADClosed");

                    try {
                        onAdClosed(key, adModel);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            });

            interstitialAd.loadAD();
        }
    }

    @Override
    public void showInstl(Context context) {
        try {
            // Shows only an ad that is loaded and not yet shown; super.showInstl runs whether or
            // not anything was shown.
            if(received) {
                received = false;
                show();
            }
            super.showInstl(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clean() {
        super.clean();
    }

    public void show() {
        try {
            interstitialAd.show();
            // Display is reported here right after show returns, not from a listener callback; if
            // show throws, no display is reported.
            super.onAdDisplyed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
