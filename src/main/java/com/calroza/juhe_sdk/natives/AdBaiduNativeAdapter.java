package com.calroza.juhe_sdk.natives;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeResponse;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度原生
 */
public class AdBaiduNativeAdapter extends AdViewAdapter implements BaiduNative.BaiduNativeNetworkListener {

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("baidu_native", AdBaiduNativeAdapter.class);
    }

    @Override
    protected void handle() {
        new BaiduNative(rationContext(), adModel.getSid(), this).makeRequest();
    }

    @Override
    public void onNativeLoad(List<NativeResponse> ads) {
        List<NativeAdModel> list = new ArrayList<>();
        for (NativeResponse ad : ads) {
            NativeAdModel nativeAdModel = newNativeAdModel(ad);
            nativeAdModel.setTitle(ad.getTitle());
            nativeAdModel.setDescription(ad.getDesc());
            nativeAdModel.setImageUrl(ad.getImageUrl());
            nativeAdModel.setIconUrl(ad.getIconUrl());
            nativeAdModel.setApp(ad.isDownloadApp());
            list.add(nativeAdModel);
        }
        super.onAdReturned(key(), adModel, list);
    }

    @Override
    public void onNativeFail(String reason) {
        super.onAdFailed(key(), adModel);
    }
}
