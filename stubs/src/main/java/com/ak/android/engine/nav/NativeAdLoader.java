// Stand-in for Qihoo 360's native ad loader (com.ak.android, an ad network SDK; not served): loadAds(n) hands its
// listener n items of the ad slot it is given. It calls no network.
package com.ak.android.engine.nav;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoader {

    public interface NativeAdLoaderListener {

        void onAdLoadSuccess(List<NativeAd> ads);

        void onAdLoadFailed(String reason);
    }

    private final String adSpaceId;
    private final NativeAdLoaderListener listener;

    public NativeAdLoader(Context context, String adSpaceId, NativeAdLoaderListener listener) {
        this.adSpaceId = adSpaceId;
        this.listener = listener;
    }

    public void loadAds(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    listener.onAdLoadFailed("no ad for " + adSpaceId);
                    return;
                }
                List<NativeAd> ads = new ArrayList<NativeAd>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeAd("Qihoo " + adSpaceId + " " + i));
                }
                listener.onAdLoadSuccess(ads);
            }
        });
    }
}
