// Stand-in for the JsBridge library's BridgeWebViewClient (com.github.lzyzsd:jsbridge under this package, not served):
// puts the page side of the bridge into each page that finishes loading.
package com.github.dordafen.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.loadUrl("javascript:" + BridgeWebView.PAGE_SCRIPT);
    }
}
