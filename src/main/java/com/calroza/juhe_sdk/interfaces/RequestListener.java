/*
 * Result of a request for ad settings: an AdRation on success, or an error message.
 */
package com.calroza.juhe_sdk.interfaces;

import com.calroza.juhe_sdk.model.AdRation;

/**
 *
 *  请求广告的接口
 *
 */
public interface RequestListener {
    void onSuccess(AdRation adRation);
    void onError(String errorMsg);
}
