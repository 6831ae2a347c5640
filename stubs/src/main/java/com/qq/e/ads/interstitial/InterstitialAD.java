// Stand-in for Tencent GDT's interstitial ad (com.qq.e, an ad network SDK; not served): loadAD() has the slot it is
// given ready at once, show() shows it in a dialog; a tap is reported as a click, closing the dialog as a close.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class InterstitialAD {

    private final Activity activity;
    private final String label;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
        this.label = "GDT " + appId + " " + posId;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onADReceive();
            }
        });
    }

    public void show() {
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onADClicked();
            }
        });
        dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onADClosed();
            }
        });
        dialog.show();
    }

    public void closePopupWindow() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
