package com.calroza.juhe_sdk.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoader;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewSplashManager;

import java.util.List;

/**
 * 360开屏: 取一条360原生广告铺满开屏容器, 点击后关闭
 */
public class QhSplashAdapter extends AdViewAdapter implements NativeAdLoader.NativeAdLoaderListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("qihu_spread", QhSplashAdapter.class);
    }

    @Override
    protected void handle() {
        if (rationContext() == null) {
            super.onAdFailed(key(), adModel);
        } else {
            new NativeAdLoader(rationContext(), adModel.getSid(), this).loadAds(1);
        }
    }

    @Override
    public void onAdLoadSuccess(List<NativeAd> ads) {
        final NativeAd nativeAd = ads.get(0);
        final ViewGroup group = ((AdViewSplashManager) adViewManagerReference.get()).viewGroup;
        final TextView adView = new TextView(group.getContext());
        adView.setText(nativeAd.getTitle());
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeAd.onAdClick((Activity) rationContext(), v);
                onAdClick(key(), adModel);
                group.removeView(adView);
                onAdClosed(key(), adModel);
            }
        });
        group.addView(adView);
        nativeAd.onAdShowed(adView);
        super.onAdRecieved(key(), adModel);
        super.onAdDisplyed(key(), adModel);
    }

    @Override
    public void onAdLoadFailed(String reason) {
        super.onAdFailed(key(), adModel);
    }
}
