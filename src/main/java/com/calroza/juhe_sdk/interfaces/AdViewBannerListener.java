/*
 * Banner events reported to the app (display, click, failure, ready, close), each with the ad's
 * name.
 */
package com.calroza.juhe_sdk.interfaces;

/**
 *
 *   banner的各个回调
 *
 */

public interface AdViewBannerListener {
    public void onAdDisplay(String adName);
    public void onAdClick(String adName);
    public void onAdFailed(String adName);
    public void onAdReady(String adName);
    public void onAdClose(String adName);
}
