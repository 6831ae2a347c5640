package com.calroza.adsdk.widget.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/**
 * 以网页方式展示横幅广告的 WebView
 */
public class MobFoxWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public MobFoxWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
