package com.calroza.juhe_sdk.banner;

import android.app.Activity;

import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

/**
 * 广点通横幅
 */
public class AdGdtBannerAdapter extends AdViewAdapter implements BannerView.BannerADListener {
    private BannerView bannerView;

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("gdt_banner", AdGdtBannerAdapter.class);
    }

    @Override
    protected void handle() {
        if (rationContext() == null) {
            super.onAdFailed(key(), adModel);
            return;
        }
        bannerView = new BannerView((Activity) rationContext(), adModel.getPid(), adModel.getSid());
        bannerView.setADListener(this);
        bannerView.loadAD();
        AdViewManager adViewManager = adViewManagerReference.get();
        adViewManager.addSubView(adViewManager.getView(adViewManager, key()), bannerView, key());
    }

    @Override
    public void clean() {
        if (bannerView != null)
            bannerView.destroy();
    }

    @Override
    public void onADReceiv() {
        super.onAdDisplyed(key(), adModel);
    }

    @Override
    public void onNoAD(AdError error) {
        super.onAdFailed(key(), adModel);
    }

    @Override
    public void onADClicked() {
        super.onAdClick(key(), adModel);
    }
}
