// Stand-in for Baidu Mobads' native ad item (com.baidu.mobad.feeds, an ad network SDK; not served): the texts of the
// ad slot it came from; impressions and clicks are reported to the log.
package com.baidu.mobad.feeds;

import android.util.Log;
import android.view.View;

public class NativeResponse {

    private final String title;

    public NativeResponse(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return title;
    }

    public String getImageUrl() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public boolean isDownloadApp() {
        return false;
    }

    public void recordImpression(View view) {
        Log.i("Baidu", "impression " + title);
    }

    public void handleClick(View view) {
        Log.i("Baidu", "click " + title);
    }
}
