package com.calroza.juhe_sdk.natives;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通原生
 */
public class AdGdtNativeAdapter extends AdViewAdapter implements NativeAD.NativeAdListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_native", AdGdtNativeAdapter.class);
    }

    @Override
    protected void handle() {
        new NativeAD(rationContext(), adModel.getPid(), adModel.getSid(), this)
                .loadAD(adModel.getCount());
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        List<NativeAdModel> list = new ArrayList<>();
        for (NativeADDataRef ad : ads) {
            NativeAdModel nativeAdModel = newNativeAdModel(ad);
            nativeAdModel.setTitle(ad.getTitle());
            nativeAdModel.setDescription(ad.getDesc());
            nativeAdModel.setImageUrl(ad.getImgUrl());
            nativeAdModel.setIconUrl(ad.getIconUrl());
            nativeAdModel.setApp(ad.isAPP());
            list.add(nativeAdModel);
        }
        super.onAdReturned(key(), adModel, list);
    }

    @Override
    public void onNoAD(AdError error) {
        super.onAdFailed(key(), adModel);
    }
}
