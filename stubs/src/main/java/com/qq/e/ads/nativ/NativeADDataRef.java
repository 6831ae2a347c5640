// Stand-in for Tencent GDT's native ad item (com.qq.e, an ad network SDK; not served): the texts of the ad slot it
// came from; exposure and clicks are reported to the log.
package com.qq.e.ads.nativ;

import android.util.Log;
import android.view.View;

public class NativeADDataRef {

    private final String title;
    private final String imgUrl;

    public NativeADDataRef(String title, String imgUrl) {
        this.title = title;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getIconUrl() {
        return imgUrl;
    }

    public boolean isAPP() {
        return false;
    }

    public void onExposured(View view) {
        Log.i("GDT", "exposured " + title);
    }

    public void onClicked(View view) {
        Log.i("GDT", "clicked " + title);
    }
}
