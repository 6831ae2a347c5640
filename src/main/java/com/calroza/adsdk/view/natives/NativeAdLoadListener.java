package com.calroza.adsdk.view.natives;

import java.util.List;

/**
 * 原生广告加载回调
 */
public interface NativeAdLoadListener {

    void onNativeLoad(List<LYNativeResponse> nativeResponseList);

    void onNativeFail();
}
