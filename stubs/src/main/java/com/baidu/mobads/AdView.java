// Stand-in for Baidu Mobads' banner view (com.baidu.mobads, an ad network SDK; not served): shows the ad slot it is
// given once its listener is set; a tap is reported as a click. It calls no network.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout {

    private static String appSid;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    private final TextView ad;

    public AdView(Context context, String adPlaceId) {
        super(context);
        ad = new TextView(context);
        ad.setText("Baidu " + appSid + " " + adPlaceId);
        addView(ad);
    }

    public void setListener(final AdViewListener listener) {
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
