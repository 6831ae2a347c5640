/*
 * Native ad events reported to the app: items received as an untyped list, status changes, and
 * failure.
 */
package com.calroza.juhe_sdk.interfaces;

import java.util.ArrayList;

/**
 *
 *   原生广告的各个回调
 *
 */

public interface AdViewNativeListener {
    public void onAdRecieved(String adName, ArrayList nativeAdItems);
    public void onAdStatusChanged(String adName, int status);
    public void onAdFailed(String adName);
}
