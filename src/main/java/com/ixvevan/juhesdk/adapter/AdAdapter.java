package com.ixvevan.juhesdk.adapter;

import android.content.Context;
import android.view.View;

import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.AdapterRegistry;
import com.ixvevan.juhesdk.interfaces.InnerCallback;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 各广告平台适配器的基类: 按平台和广告类型登记在 AdapterRegistry, 向管理器回调广告的各个事件
 */
public abstract class AdAdapter {

    protected SoftReference<AdViewManager> adViewManagerReference;
    protected AdModel2 adModel;
    protected InnerCallback innerCallback;
    private boolean bannerStop;
    protected int orientation;

    /**
     * 向平台请求广告
     */
    protected abstract void handle();

    /**
     * 为广告配置建一个所属平台的适配器并请求广告; 平台没有登记时返回 null
     */
    public static AdAdapter handleAd(AdViewManager adViewManager, AdModel2 adModel, InnerCallback innerCallback) {
        String adType = adModel.getAdId() + AdViewManager.getSuffix(adModel);
        Class<? extends AdAdapter> adapterClass = AdapterRegistry.getInstance().adapterFor(adType);
        if (adapterClass == null) {
            AdLog.logMessage("Unsupported ration type: " + adType);
            return null;
        }
        try {
            AdAdapter adapter = adapterClass.newInstance();
            adapter.innerCallback = innerCallback;
            adapter.initAdapter(adViewManager, adModel);
            adapter.handle();
            return adapter;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void initAdapter(AdViewManager adViewManager, AdModel2 adModel) {
        this.adViewManagerReference = new SoftReference<AdViewManager>(adViewManager);
        this.adModel = adModel;
    }

    public void setAdapterCallback(InnerCallback innerCallback) {
        this.innerCallback = innerCallback;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setBannerStop(boolean bannerStop) {
        this.bannerStop = bannerStop;
    }

    public boolean isBannerStoped() {
        return bannerStop;
    }

    public void reportClick(String adBodyId) {
        onAdClick(adBodyId, adModel);
    }

    public void reportImpression(String adBodyId) {
        onAdDisplyed(adBodyId, adModel);
    }

    public void showInstl(Context context) {
    }

    public void closeInstl(Context context) {
    }

    public View getContentView() {
        return null;
    }

    /**
     * 模板广告的视图要展示了
     */
    public void showExpressView(View adView) {
    }

    public void clean() {
    }

    public void destroy() {
    }

    protected void onAdClick(String adBodyId, AdModel2 adModel) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdClick(adViewManagerReference.get(), adModel, adBodyId);
        }
    }

    protected void onAdClosed(String adBodyId, AdModel2 adModel) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdClosed(adViewManagerReference.get(), adModel, adBodyId);
        }
    }

    protected void onAdDisplyed(String adBodyId, AdModel2 adModel) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdDisplyed(adViewManagerReference.get(), adModel, adBodyId);
        }
    }

    protected void onAdFailed(String adBodyId, AdModel2 adModel) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdFailed(adViewManagerReference.get(), adModel, adBodyId);
        }
    }

    protected void onAdRecieved(String adBodyId, AdModel2 adModel) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdRecieved(adViewManagerReference.get(), adModel, adBodyId);
        }
    }

    protected void onAdReturned(String adBodyId, AdModel2 adModel, List adItems) {
        if (adViewManagerReference.get() != null && innerCallback != null) {
            innerCallback.onAdReturned(adViewManagerReference.get(), adModel, adBodyId, adItems);
        }
    }
}
