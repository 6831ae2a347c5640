package com.calroza.juhe_sdk.banner;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.calroza.juhe_sdk.AdViewAdRegistry;
import com.calroza.juhe_sdk.adapters.AdViewAdapter;
import com.calroza.juhe_sdk.manager.AdViewManager;

/**
 * 百度横幅
 */
public class AdBaiduBannerAdapter extends AdViewAdapter implements AdViewListener {
    private AdView adView;

    public static void load(AdViewAdRegistry registry) {
        registry.registerClass("baidu_banner", AdBaiduBannerAdapter.class);
    }

    @Override
    protected void handle() {
        if (rationContext() == null) {
            super.onAdFailed(key(), adModel);
            return;
        }
        AdView.setAppSid(rationContext(), adModel.getPid());
        adView = new AdView(rationContext(), adModel.getSid());
        adView.setListener(this);
        AdViewManager adViewManager = adViewManagerReference.get();
        adViewManager.pushSubView(adViewManager.getView(adViewManager, key()), adView, adModel);
    }

    @Override
    public void clean() {
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onAdShow() {
        super.onAdDisplyed(key(), adModel);
    }

    @Override
    public void onAdClick() {
        super.onAdClick(key(), adModel);
    }

    @Override
    public void onAdFailed(String reason) {
        super.onAdFailed(key(), adModel);
    }
}
