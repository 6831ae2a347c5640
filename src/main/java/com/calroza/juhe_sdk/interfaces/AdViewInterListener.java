/*
 * Interstitial events reported to the app, each with the ad's name: received, displayed, clicked,
 * dismissed, failed.
 */
package com.calroza.juhe_sdk.interfaces;

/**
 *
 *   插屏接口
 *
 */

public interface AdViewInterListener {
    public void onAdRecieved(String adName);
    public void onAdDisplay(String adName);
    public void onAdClick(String adName);
    public void onAdDismiss(String adName);
    public void onAdFailed(String adName);
}
