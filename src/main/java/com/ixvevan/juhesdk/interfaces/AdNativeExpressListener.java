package com.ixvevan.juhesdk.interfaces;

import android.view.View;

import java.util.ArrayList;

/**
 * 信息流模板广告的回调: 一次请求得到的广告视图, 以及每个视图的展示、点击和关闭
 */
public interface AdNativeExpressListener {
    void onExpressViewLoaded(String adName, ArrayList<View> views);

    void onAdFailed(String adName);

    void onViewShown(View view);

    void onViewShowFailed(View view);

    void onADExposure(View view);

    void onADClicked(View view);

    void onADClosed(View view);

    void onADLeftApplication(View view);

    void onADOpenOverlay(View view);

    void onADCloseOverlay(View view);
}
