package com.calroza.juhe_sdk.splash;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewSplashManager;

/**
 * 百度开屏
 */
public class AdBaiduSplashAdapter extends AdViewAdapter implements SplashAdListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("baidu_spread", AdBaiduSplashAdapter.class);
    }

    @Override
    protected void handle() {
        Activity activity = (Activity) rationContext();
        if (activity == null) {
            super.onAdFailed(key(), adModel);
        } else {
            AdView.setAppSid(activity, adModel.getPid());
            new SplashAd(activity, ((AdViewSplashManager) adViewManagerReference.get()).viewGroup, this, adModel.getSid(), true);
        }
    }

    @Override
    public void onAdPresent() {
        super.onAdRecieved(key(), adModel);
        super.onAdDisplyed(key(), adModel);
    }

    @Override
    public void onAdDismissed() {
        super.onAdClosed(key(), adModel);
    }

    @Override
    public void onAdFailed(String reason) {
        super.onAdFailed(key(), adModel);
    }

    @Override
    public void onAdClick() {
        super.onAdClick(key(), adModel);
    }
}
