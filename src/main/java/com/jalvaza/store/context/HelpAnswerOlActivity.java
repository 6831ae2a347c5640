/*
 * Shows the online help page in a WebView when a network is available, and a no-internet message
 * in its place when there is none. The WebViewClient shows the progress bar when a page starts and
 * hides it when one finishes. A timeout runnable, shared through the handler, is posted right
 * after the load begins and removed when a page finishes, so it only fires if loading takes longer
 * than 8 seconds.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.network.HttpCommunicator;

/**
 * 在线帮助页面activity
 */
public class HelpAnswerOlActivity extends Activity {
    WebView webView;
    ProgressBar progressBar;
    TextView noInternetView;
    Handler handler = new Handler();
    /**
     * Shows the no-internet text and stops the WebView; it runs only if onPageFinished has not
     * removed it before the delay ends.
     */
    Runnable loadTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            noInternetView.setVisibility(View.VISIBLE);
            webView.stopLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_online_layout);
        webView = (WebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        noInternetView = (TextView) findViewById(R.id.no_internet);
        WebSettings settings = webView.getSettings();
        webView.getSettings().setSupportZoom(false);// 关闭WebView的缩放功能

        webView.requestFocus();
        // Wide viewport together with overview mode lays the page out at its own width and zooms
        // it out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);// 支持JavaScript

        if (HttpCommunicator.isNetworkConnected(this)) { // 网络连接正常
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // 关闭loading
                    progressBar.setVisibility(View.GONE);
                    // Cancels the pending timeout so that a page which finished in time is not
                    // stopped afterwards.
                    handler.removeCallbacks(loadTimeoutRunnable);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });

            Logger.log("faqurl --- >" + StoreApiUrls.getFeedbackUrl());
            webView.loadUrl(StoreApiUrls.getFeedbackUrl());

            handler.postDelayed(loadTimeoutRunnable, 8000);// 8秒链接超时
        } else {
            // 无网络连接
            noInternetView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the WebView's space in the layout while the message
            // is shown.
            webView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
