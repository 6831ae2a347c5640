package com.calroza.juhe_sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;

/**
 * 百度插屏
 */
public class AdBaiduInterAdapter extends AdViewAdapter implements InterstitialAdListener {
    private InterstitialAd interstitialAd;

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("baidu_instl", AdBaiduInterAdapter.class);
    }

    @Override
    protected void handle() {
        if (rationContext() == null) {
            super.onAdFailed(key(), adModel);
            return;
        }
        interstitialAd = new InterstitialAd(rationContext(), adModel.getSid());
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void showInstl(Context context) {
        if (interstitialAd != null && interstitialAd.isAdReady()) {
            isShow = false;
            interstitialAd.showAd((Activity) rationContext());
        }
    }

    @Override
    public void onAdReady() {
        super.onAdRecieved(key(), adModel);
        if (isShow) {
            showInstl(rationContext());
        }
    }

    @Override
    public void onAdPresent() {
        super.onAdDisplyed(key(), adModel);
    }

    @Override
    public void onAdClick(InterstitialAd ad) {
        super.onAdClick(key(), adModel);
    }

    @Override
    public void onAdDismissed() {
        super.onAdClosed(key(), adModel);
    }

    @Override
    public void onAdFailed(String reason) {
        super.onAdFailed(key(), adModel);
    }
}
