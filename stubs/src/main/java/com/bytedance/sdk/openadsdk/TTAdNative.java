// Stand-in for Toutiao's ad loader (com.bytedance.sdk.openadsdk, an ad network SDK; not served): hands its listener a
// splash or interstitial ad of the slot (code id) it is asked for, or an error when the slot has no id. It calls no
// network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    private final Context context;
    private final String appId;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40004, "no code id");
                } else {
                    listener.onSplashAdLoad(new TTSplashAd(context, "Toutiao " + appId + " " + slot.getCodeId()));
                }
            }
        });
    }

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slot.getCodeId())) {
                    listener.onError(40004, "no code id");
                } else {
                    listener.onInteractionAdLoad(new TTInteractionAd("Toutiao " + appId + " " + slot.getCodeId()));
                }
            }
        });
    }
}
