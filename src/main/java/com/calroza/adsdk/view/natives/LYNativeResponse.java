package com.calroza.adsdk.view.natives;

import android.view.View;

import com.calroza.adsdk.model.ADModel;

/**
 * 一条原生广告: 素材由宿主自己展示, 展示和点击交给本对象上报和处理
 */
public class LYNativeResponse {

    private final NativeAdManager manager;
    private final ADModel adModel;

    LYNativeResponse(NativeAdManager manager, ADModel adModel) {
        this.manager = manager;
        this.adModel = adModel;
    }

    public String getTitle() {
        return adModel.getAn();
    }

    public String getDesc() {
        return adModel.getMe();
    }

    public String getIconUrl() {
        return adModel.getIcon();
    }

    public String getImageUrl() {
        return adModel.getPic();
    }

    public String getAdLogoUrl() {
        return adModel.getAlogo();
    }

    public String getAdIcon() {
        return adModel.getAtext();
    }

    public boolean isDownloadApp() {
        return adModel.getA() == 5;
    }

    public void recordImpression(View view) {
        manager.onAdShow(adModel);
    }

    public void handleClick(View view) {
        manager.onAdClick(view.getContext(), adModel);
    }
}
