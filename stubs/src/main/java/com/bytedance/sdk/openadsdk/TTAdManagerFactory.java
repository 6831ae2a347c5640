// Stand-in for Toutiao's (ByteDance Pangle, old 1.9 API) ad manager factory (com.bytedance.sdk.openadsdk, an ad network
// SDK; not served): one manager per process.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {

    private static TTAdManager manager;

    public static synchronized TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
