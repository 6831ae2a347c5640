// Stand-in for Tencent GDT's splash ad (com.qq.e, an ad network SDK; not served): shows the ad slot it is given in the
// container for five seconds, then dismisses it; a tap is reported as a click. It calls no network.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {

    public SplashAD(Activity activity, final ViewGroup container, String appId, final String posId,
                    final SplashADListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (container == null || TextUtils.isEmpty(posId)) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNoAD(new AdError(5004, "no ad for " + posId));
                }
            });
            return;
        }
        final TextView ad = new TextView(activity);
        ad.setText("GDT " + appId + " " + posId);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final CountDownTimer timer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onADTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                container.removeView(ad);
                listener.onADDismissed();
            }
        };
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                timer.start();
            }
        });
    }
}
