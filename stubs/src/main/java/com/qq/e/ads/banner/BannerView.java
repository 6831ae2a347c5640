// Stand-in for Tencent GDT's banner view (com.qq.e, an ad network SDK; not served): loadAD() shows the ad slot it is
// given; a tap is reported as a click. It calls no network.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {

    public interface BannerADListener {

        void onADReceiv();

        void onNoAD(AdError error);

        void onADClicked();
    }

    private final String label;
    private BannerADListener listener;

    public BannerView(Activity activity, String appId, String posId) {
        super(activity);
        label = "GDT " + appId + " " + posId;
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        TextView ad = new TextView(getContext());
        ad.setText(label);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        addView(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceiv();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
