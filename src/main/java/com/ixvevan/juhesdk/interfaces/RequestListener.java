package com.ixvevan.juhesdk.interfaces;

import com.ixvevan.juhesdk.model.AdRation2;

/**
 * 请求广告位配置的回调
 */
public interface RequestListener {
    void onSuccess(AdRation2 adRation);

    void onError(String errorMsg);
}
