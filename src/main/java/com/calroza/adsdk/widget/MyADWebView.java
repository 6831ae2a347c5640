package com.calroza.adsdk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * 展示广告素材(HTML)的 WebView
 */
public class MyADWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MyADWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    /** 载入广告的 HTML 素材 */
    public void setIconImage(String html) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
