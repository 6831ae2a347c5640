package com.example.zzb.screenlock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.screenlock.preferences.PrefsHelper;

/**
 * Web page opened from the lock screen: the "url" extra, else the search page saved under "360_search_url"
 */
public class SearchWebActivity extends Activity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)) {
			url = PrefsHelper.getString(this, "360_search_url", null);
		}
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
