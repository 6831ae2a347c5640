/*
 * Plugs the banner view from AdBannerManager into the ad framework. load registers the adapter
 * under the type prefix plus "_banner", but only when the BannerView class can be loaded.
 * initAdapter stores the key suffix that every later call passes upward. handle builds a manager
 * from the model's sid, listens to it and pushes its view into the manager's container. Shows,
 * clicks and failures from OnAdListener go to the base class, and each failure raises the model's
 * count, so handle gives up once the count reaches ten.
 */
package com.calroza.juhe_sdk.banner;

import android.app.Activity;
import android.view.View;

import com.calroza.adsdk.listener.OnAdListener;
import com.calroza.adsdk.view.banner.AdBannerManager;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;
import com.calroza.adsdk.utils.LogUtils;

/**
 *
 * banner条
 *
 */
public class AdCalroZaBannerAdapter extends AdViewAdapter implements OnAdListener {
    /**
     * Key suffix taken from the model in initAdapter; handle and every callback pass it upward, so
     * initAdapter must run before them.
     */
    private String key;
    /**
     * A new manager is made on each handle call that finds an Activity; clean destroys only the
     * latest one.
     */
    private AdBannerManager adBannerManager;

    private static String AdType(){
        return "calroza";
    }

    public static void load(AdViewAdRegistry adapterRegistry) {
        Class adViewAdapterClass = null;
        // Class.forName throws ClassNotFoundException when the banner classes are absent, so
        // registration is skipped and the trace printed.
        try {
            adViewAdapterClass = Class.forName("com.calroza.adsdk.view.banner.BannerView");
            if(adViewAdapterClass != null)
                adapterRegistry.registerClass(AdType()+"_"+"banner", AdCalroZaBannerAdapter.class);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void handle() {
        LogUtils.i("Into calroza");

        AdViewManager adViewManager = adViewManagerReference.get();

        // If the manager reference yields null, handle does nothing and reports nothing.
        if(adViewManager != null) {
            LogUtils.i("cnt===" + adModel.getCnt());

            // Retry cap: onFailure adds one per failure, so once the count is 10 handle reports
            // failure at once and builds no banner.
            if(adModel.getCnt() >= 10) {
                super.onAdFailed(key, adModel);
                return;
            }
            // Assumes the context stored for this key is an Activity; a null context leaves
            // nothing shown and nothing reported.
            final Activity activity = (Activity) adViewManager.getAdRationContext(key);

            if (activity != null) {
                adBannerManager = new AdBannerManager(activity, adModel.getSid());
                adBannerManager.setOnAdListener(this);
                View view = adBannerManager.getBannerView();
                adViewManager.pushSubView(adViewManager.getView(adViewManager, key), view, adModel);
            }
        }
    }

    @Override
    public void initAdapter(AdViewManager adViewManager, AdModel adModel) {
        super.initAdapter(adViewManager, adModel);
        this.key = adModel.getKeySuffix();
    }

    @Override
    public void clean() {
        try {
            if(adBannerManager!=null)
                adBannerManager.onDestory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download, request, success and close need no action for a banner; display is reported from
     * onShow.
     */
    @Override
    public void downloadSuccess() {

    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess() {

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
            // The count is raised before failure is reported, so the next handle call sees the new
            // value.
            adModel.setCnt(adModel.getCnt() + 1);
            super.onAdFailed(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(int ecpm) {
        // The ecpm value is ignored; only the click is passed on.
        try {
            super.onAdClick(key, adModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose() {

    }
}
