package com.ixvevan.juhesdk.natives;

import com.calroza.adsdk.utils.MD5Utils;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.adapter.AdAdapter;
import com.ixvevan.juhesdk.model.natives.NativeAdModel;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通原生广告: 取管理器要的条数, 交回 NativeAdModel
 */
public class AdGdtNativeAdapter extends AdAdapter implements NativeAD.NativeAdListener {

    public static void load(AdapterRegistry registry) {
        registry.registerAdapter("guangdiantong_native", AdGdtNativeAdapter.class);
    }

    @Override
    protected void handle() {
        new NativeAD(adViewManagerReference.get().getAdRationContext(adModel.getImageUrl()), adModel.getAdSource(),
                adModel.getAdKey(), this).loadAD(adViewManagerReference.get().getCount());
    }

    @Override
    public void onADLoaded(List<NativeADDataRef> ads) {
        ArrayList<NativeAdModel> list = new ArrayList<NativeAdModel>();
        for (NativeADDataRef ad : ads) {
            NativeAdModel nativeAdModel = new NativeAdModel();
            nativeAdModel.setAdModel(adModel);
            nativeAdModel.setOrigin(ad);
            nativeAdModel.setId(adModel.getScore());
            nativeAdModel.setAic(MD5Utils.GetMD5Code(String.valueOf(nativeAdModel.getId())));
            nativeAdModel.setTitle(ad.getTitle());
            nativeAdModel.setDescription(ad.getDesc());
            nativeAdModel.setImageUrl(ad.getImgUrl());
            nativeAdModel.setIconUrl(ad.getIconUrl());
            nativeAdModel.setApp(ad.isAPP());
            list.add(nativeAdModel);
        }
        onAdReturned(adModel.getImageUrl(), adModel, list);
    }

    @Override
    public void onNoAD(AdError error) {
        adModel.setAdSlot(error.getErrorMsg());
        onAdFailed(adModel.getImageUrl(), adModel);
    }
}
