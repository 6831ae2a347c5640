// Stand-in for Toutiao's splash ad (com.bytedance.sdk.openadsdk, an ad network SDK; not served): a plain view with the
// slot's text; once its listener is set it reports the show, a tap as a click, and the end of its five seconds.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /** 2: the ad opens a page */
    private static final int INTERACTION_BROWSER = 2;

    private final TextView view;

    TTSplashAd(Context context, String text) {
        view = new TextView(context);
        view.setText(text);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, INTERACTION_BROWSER);
            }
        });
        view.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, INTERACTION_BROWSER);
            }
        });
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, 5000);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }
}
