/*
 * Loads and shows interstitials through InterstitialAdManager for the ad framework. load registers
 * the adapter under the type prefix plus "_instl", but only when the InterstitialAdView class can
 * be loaded. initAdapter stores the key and its context, handle builds a manager and starts a
 * load, and the OnAdListener callbacks pass events to the base class. A finished load and a show
 * request can come in either order. onSuccess shows at once if the inherited isShow flag is set;
 * otherwise isRecieved holds the ad until showInstl.
 */
package com.calroza.juhe_sdk.interstitial;

import android.content.Context;

import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.view.interstitial.InterstitialAdManager;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.adsdk.utils.LogUtils;

/**
 *
 *  龙云插屏
 *
 */

public class AdCalroZaInterAdapter extends AdViewAdapter implements OnAdListener {

    private String key;
    /**
     * Looked up once in initAdapter, so each handle call builds its manager with the context from
     * init time.
     */
    private Context mContext;
    /**
     * Replaced on every handle call; show always acts on the latest one.
     */
    private InterstitialAdManager interstitialAdManager;
    /**
     * True from a successful load until the ad is shown, and cleared before showing, so one loaded
     * ad is shown at most once.
     */
    private boolean isRecieved = false;

    private static String AdType(){
        return "calroza";
    }

    /**
     *  自动进行注册
     * @param adapterRegistry   注册器
     */
    public static void load(AdViewAdRegistry adapterRegistry) {
        Class adViewAdapterClass = null;
        try {
            adViewAdapterClass = Class.forName("com.calroza.adsdk.view.interstitial.InterstitialAdView");
            if(adViewAdapterClass != null)
                adapterRegistry.registerClass(AdType() + "_" + "instl", AdCalroZaInterAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        this.key = this.adModel.getKeySuffix();
        mContext = adViewManager.getAdRationContext(key);

    }

    @Override
    protected void handle() {
        // Same cap as the banner adapter: each onFailure adds one, so at a count of 10 handle
        // reports failure without loading.
        if (adModel.getCnt() >= 10) {
            super.onAdFailed(key, adModel);
            return;
        }
        interstitialAdManager = new InterstitialAdManager(mContext, adModel.getSid());
        interstitialAdManager.setOnAdListener(this);
        interstitialAdManager.loadAd();
    }

    @Override
    public void downloadSuccess() {

    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess() {

        LogUtils.i(">>>>>>>>>>>>>>onSuccess");

        try {
            isRecieved = true;
            super.onAdRecieved(key, adModel);
            // A show was requested before the load finished, so show now and clear both flags;
            // otherwise isRecieved keeps the ad for showInstl.
            if(isShow) {
                isShow = false;
                isRecieved = false;
                show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onShow() {

        try {
            super.onAdDisplyed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String error) {
        try {
            // The count is raised before reporting, so the next handle call sees the new value.
            adModel.setCnt(adModel.getCnt() + 1);
            super.onAdFailed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int ecpm) {
        try {
            super.onAdClick(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {

        try {
            super.onAdClosed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showInstl(Context context) {
        try {

            // Shows only an ad that is loaded and not yet shown; super.showInstl runs in every
            // case, including when nothing was shown.
            if (isRecieved) {
                isRecieved = false;
                show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.showInstl(context);
    }

    /**
     * Errors from showAd are printed and swallowed; display is reported later by onShow, not here.
     */
    private void show() {
        try {
            interstitialAdManager.showAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
