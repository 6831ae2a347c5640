// Stand-in for Baidu Mobads' native ad loader (com.baidu.mobad.feeds, an ad network SDK; not served): makeRequest()
// hands its listener one item of the ad slot it is given. It calls no network.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class BaiduNative {

    public interface BaiduNativeNetworkListener {

        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(String reason);
    }

    private final String adPlaceId;
    private final BaiduNativeNetworkListener listener;

    public BaiduNative(Context context, String adPlaceId, BaiduNativeNetworkListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void makeRequest() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse("Baidu " + adPlaceId)));
            }
        });
    }
}
