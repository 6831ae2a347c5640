/*
 * Callbacks through which each SDK adapter reports events back to the framework. Every method
 * takes the AdViewManager and AdModel behind the event, so one callback can serve several
 * managers, and all but onAdRotated also name the ad. onAdReturned carries a raw list of ad items,
 * onAdStatusChanged an int status, and onAdSplashNotifyCallback the splash container and its size.
 */
package com.calroza.juhe_sdk.interfaces;

import android.view.ViewGroup;

import com.calroza.juhe_sdk.manager.AdViewManager;
import com.calroza.juhe_sdk.model.AdModel;

import java.util.List;

/**
 *
 * 各个SDK的回调
 */
public interface InnerCallback {
    void onAdClosed(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdDisplyed(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdClick(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdRotated(AdViewManager adViewManager, AdModel adModel);
    void onAdReady(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdFailed(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdReturned(AdViewManager adViewManager, AdModel adModel, String adName, List adItems);
    void onAdRecieved(AdViewManager adViewManager, AdModel adModel, String adName);
    void onAdSplashNotifyCallback(AdViewManager adViewManager, AdModel adModel, final String adName, ViewGroup splashContainer, final int width, final int height);
    void onAdStatusChanged(AdViewManager adViewManager, AdModel adModel, String adName, int status);
}
