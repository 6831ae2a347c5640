package com.ixvevan.juhesdk.interfaces;

import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;

import java.util.List;

/**
 * 各平台适配器向管理器的回调
 */
public interface InnerCallback {
    void onAdClosed(AdViewManager adViewManager, AdModel2 adModel, String adName);

    void onAdDisplyed(AdViewManager adViewManager, AdModel2 adModel, String adName);

    void onAdClick(AdViewManager adViewManager, AdModel2 adModel, String adName);

    void onAdFailed(AdViewManager adViewManager, AdModel2 adModel, String adName);

    void onAdReturned(AdViewManager adViewManager, AdModel2 adModel, String adName, List adItems);

    void onAdRecieved(AdViewManager adViewManager, AdModel2 adModel, String adName);
}
