// Stand-in for Qihoo 360's native ad item (com.ak.android, an ad network SDK; not served): the text of the ad slot it
// came from; showings and clicks are reported to the log.
package com.ak.android.engine.nav;

import android.app.Activity;
import android.util.Log;
import android.view.View;

public class NativeAd {

    private final String title;

    public NativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void onAdShowed(View view) {
        Log.i("Qihoo", "showed " + title);
    }

    public void onAdClick(Activity activity, View view) {
        Log.i("Qihoo", "click " + title);
    }
}
