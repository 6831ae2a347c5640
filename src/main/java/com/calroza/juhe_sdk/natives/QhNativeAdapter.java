package com.calroza.juhe_sdk.natives;

import com.ak.android.engine.nav.NativeAd;
import com.ak.android.engine.nav.NativeAdLoader;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 360原生
 */
public class QhNativeAdapter extends AdViewAdapter implements NativeAdLoader.NativeAdLoaderListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("qihu_native", QhNativeAdapter.class);
    }

    @Override
    protected void handle() {
        new NativeAdLoader(rationContext(), adModel.getSid(), this).loadAds(adModel.getCount());
    }

    @Override
    public void onAdLoadSuccess(List<NativeAd> ads) {
        List<NativeAdModel> list = new ArrayList<>();
        for (NativeAd ad : ads) {
            NativeAdModel nativeAdModel = newNativeAdModel(ad);
            nativeAdModel.setTitle(ad.getTitle());
            list.add(nativeAdModel);
        }
        super.onAdReturned(key(), adModel, list);
    }

    @Override
    public void onAdLoadFailed(String reason) {
        super.onAdFailed(key(), adModel);
    }
}
