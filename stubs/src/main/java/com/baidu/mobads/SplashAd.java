// Stand-in for Baidu Mobads' splash ad (com.baidu.mobads, an ad network SDK; not served): shows the ad slot it is
// given in the container; a tap is reported as a click (when clicks are allowed) and dismisses it.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SplashAd {

    public SplashAd(Context context, final ViewGroup container, final SplashAdListener listener, String adPlaceId,
                    final boolean canClick) {
        Handler main = new Handler(Looper.getMainLooper());
        if (container == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdFailed("no container");
                }
            });
            return;
        }
        final TextView ad = new TextView(context);
        ad.setText("Baidu " + adPlaceId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canClick) {
                    listener.onAdClick();
                }
                container.removeView(ad);
                listener.onAdDismissed();
            }
        });
        container.addView(ad);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdPresent();
            }
        });
    }
}
