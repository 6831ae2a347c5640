/*
 * A full-screen activity that shows the URL from its intent in a WebView, under a title bar built
 * in code with a back button, the page title and a thin progress bar. onCreate builds the views,
 * configures the WebView and attaches its clients, then calls initData to load the URL, which
 * needs the WebView to exist already. Links to APKs and links with non-http schemes are handed to
 * other activities, and other web links load in place. Two flags and result code 100 decide what
 * reloads when the activity comes back.
 */
package com.calroza.adsdk.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.adsdk.utils.AssetsUtil;
import com.calroza.adsdk.utils.IdiUtils;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.adsdk.widget.NumberProgressBar;

public class AdActivity extends Activity {

    /**
     * Intent extra key that carries the page address.
     */
    public static final String URL = "URL";

    /**
     * When true, the next onResume reloads the URL from the intent. When delayRefresh is set
     * instead, onResume reloads the current page. Each flag is cleared once it is used.
     */
    protected Boolean ifRefresh = false;
    protected Boolean delayRefresh = false;

    private WebView webView;
    private NumberProgressBar progressBar;
    /**
     * Generated once per class load and shared by all instances, so the title can be placed to the
     * right of the button by id.
     */
    private static final int backButtonId = IdiUtils.generateViewId();
    private TextView titleView;
    protected String url;

    private void addTitleBar(RelativeLayout titleLayout) {
        ImageView backButton = new ImageView(this);
        backButton.setId(backButtonId);
        backButton.setImageDrawable(AssetsUtil.getInstance(this).getDrawable("btn_back.png"));
        // The button is 38dp square with 10dp padding, but its side margins (30 and 20) are raw
        // pixels.
        RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this, 38),
                ScreenUtils.dip2px(this, 38));
        int padding = ScreenUtils.dip2px(this, 10);
        buttonLP.setMargins(30, 0, 20, 0);
        backButton.setPadding(padding, padding, padding, padding);
        buttonLP.addRule(RelativeLayout.CENTER_VERTICAL);
        titleLayout.addView(backButton, buttonLP);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdActivity.this.finish();
            }
        });

        titleView = new TextView(this);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextSize(18.0f);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.addRule(RelativeLayout.RIGHT_OF, backButtonId);
        titleLp.setMargins(0, 0, 60, 0);          //防止title太长遮住backButton
        titleLayout.addView(titleView, titleLp);

        // The separator strip and the progress bar are both 2px tall and aligned to the bottom.
        // The bar is added later, so it draws over the strip.
        View strip = new View(this);
        strip.setBackgroundColor(Color.argb(255, 222, 220, 220));
        RelativeLayout.LayoutParams stripLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                2);
        stripLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLayout.addView(strip, stripLp);

        progressBar = new NumberProgressBar(this);
        RelativeLayout.LayoutParams progressLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                2);
        progressLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleLayout.addView(progressBar, progressLp);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // A missing extra throws here, which aborts onCreate. getActionBar only exists from API
        // 11, hence the version check.
        url = getIntent().getStringExtra(URL);
        if (url == null) {
            throw new RuntimeException("url can't be blank");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        // JavaScript is on, and a wide viewport with overview mode fits the page to the screen
        // width. Form data and passwords are not saved, and zoom is off.
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSaveFormData(false);
        webSetting.setSavePassword(false);
        webSetting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSetting.setSupportZoom(false);

        // CookieManager is a process-wide singleton, so this enables cookies for every WebView in
        // the app.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }

        webView.setLongClickable(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 100 with a "url" extra loads that address. Clearing ifRefresh matters
        // because onResume runs after this callback, and would otherwise replace the page with the
        // intent URL.
        if (resultCode == 100) {
            if (data.getStringExtra("url") != null) {
                url = data.getStringExtra("url");
                webView.loadUrl(url);
                ifRefresh = false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout mContainerLayout = new LinearLayout(this);
        mContainerLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mContainerLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout mTitleLayout = new RelativeLayout(this);
        ViewGroup.LayoutParams layoutParams = mContainerLayout.getLayoutParams();
        // The title row gets the screen width and a height of 49dp.
        layoutParams.width = ScreenUtils.getScreenWidth(this);
        layoutParams.height = ScreenUtils.dip2px(this, 49);
        mTitleLayout.setLayoutParams(layoutParams);
        mContainerLayout.addView(mTitleLayout);
        webView = new WebView(this);
        // Inside the vertical layout, MATCH_PARENT height gives the WebView all the space below
        // the title row.
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        mContainerLayout.addView(webView);
        setContentView(mContainerLayout);
        addTitleBar(mTitleLayout);

        // The settings and clients are set before initData, so the first load already uses them.
        initWebView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so the page does not show.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (url.endsWith(".apk") || url.contains(".apk?")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        AdActivity.this.startActivity(intent);
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    // Non-http schemes are opened only if some activity resolves them. True is
                    // returned even when none does, so the WebView never tries to load them
                    // itself, and any exception is swallowed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        if (intent.resolveActivity(AdActivity.this.getPackageManager()) != null) {
                            AdActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        //do nothing
                    }
                    return true;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {  // 不断通过该方法让水平进度条增加，
                super.onProgressChanged(view, newProgress);
                // At 100 the bar is hidden, and nothing in this class makes it visible again for
                // later pages.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });

        initData();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ifRefresh takes precedence. If both flags are true, only ifRefresh is cleared, and
        // delayRefresh stays set until the next resume.
        if (ifRefresh) {
            url = getIntent().getStringExtra(URL);
            webView.loadUrl(url);
            ifRefresh = false;
        } else if (delayRefresh) {
            webView.reload();
            delayRefresh = false;
        }
    }
}
