/*
 * Splash events reported to the app, each with the ad's name; onAdSplashNotifyCallback also passes
 * the splash container with a width and height.
 */
package com.calroza.juhe_sdk.interfaces;

import android.view.ViewGroup;

/**
 *
 *   开屏的各个回调
 *
 */

public interface AdViewSplashListener {
    public void onAdDisplay(String adName);
    public void onAdClick(String adName);
    public void onAdFailed(String adName);
    public void onAdRecieved(String adName);
    public void onAdClose(String adName);
    public void onAdSplashNotifyCallback(final String adName, ViewGroup splashContainer, final int width, final int height);
}
