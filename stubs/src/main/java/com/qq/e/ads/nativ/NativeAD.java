// Stand-in for Tencent GDT's native ad loader (com.qq.e, an ad network SDK; not served): loadAD(n) hands its listener n
// items of the ad slot it is given. It calls no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeAD {

    public interface NativeAdListener {

        void onADLoaded(List<NativeADDataRef> ads);

        void onNoAD(AdError error);
    }

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (count <= 0) {
                    listener.onNoAD(new AdError(5004, "no ad for " + posId));
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<NativeADDataRef>();
                for (int i = 0; i < count; i++) {
                    ads.add(new NativeADDataRef("GDT " + appId + " " + posId + " " + i, null));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
