package com.ixvevan.juhesdk.interfaces;

/**
 * 视频广告的回调
 */
public interface AdVideoListener {
    void onAdRecieved(String adName);

    void onAdDisplay(String adName);

    void onAdClick(String adName);

    void onAdClose(String adName);

    void onAdFailed(String adName);
}
