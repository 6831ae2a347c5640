/*
 * A full-screen layout that stacks a web view for the ad, a countdown label at top right, an
 * ad-tag image at bottom right and a logo at bottom left, and forwards events to a
 * SplashAdCloseListener. After each page load, an injected script binds the page element with id
 * "ad" to the JavaScript bridge, so tapping it reaches onAdClick. Tapping the label reaches
 * onAdClose, and the first time load progress reaches 100 triggers onAdDisplay. A touch listener
 * records coordinates that the owner reads to fill URL macros.
 */
package com.calroza.adsdk.view.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.utils.LogUtils;
import com.calroza.adsdk.widget.MyADWebView;

@SuppressLint("SetJavaScriptEnabled")
public class SplashAdView extends RelativeLayout {

    private MyADWebView webView;//webview容器视图

    private ImageView ivAd;//广告提示视图

    private ImageView logo;
    private TextView tvDownTimer;

    /**
     * Static, so every SplashAdView shares one Location and the latest touch in any instance wins.
     * Down points are relative to the web view (getX), while up points are screen coordinates
     * (getRawX).
     */
    private static Location touchLocation = new Location();

    private SplashAdCloseListener closeListener;

    /**
     * Load progress can reach 100 more than once, so this keeps onAdDisplay to a single call per
     * view.
     */
    private boolean displayReported = false;

    /**
     * Runs after every finished page load and binds the click handler of the element with id "ad";
     * a page without that element gets no click forwarding.
     */
    private void injectClickScript() {
        webView.loadUrl("javascript:(function(){" +
                "var obj = document.getElementById(\"ad\");" +
                "     obj.onclick=function(){" +
                "window.adClickListener.onAdClick();" +
                "}" +
                "})()");
    }

    /**
     * Callbacks the owner receives for a tap on the ad, a close request and the first complete
     * page load.
     */
    protected interface SplashAdCloseListener {
        void onAdClick();

        void onAdClose();

        void onAdDisplay();
    }

    public SplashAdView(Context context) {
        super(context);
        initView();
    }

    public SplashAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    /**
     * 获取广告提示视图
     */
    public ImageView getIvAd() {
        if (ivAd == null) {
            return null;
        }
        return ivAd;
    }

    /**
     * 获取触屏坐标
     */
    public Location getLocations() {
        return touchLocation;
    }

    /**
     * 获取Logo视图
     */
    public ImageView getLogo() {
        if (logo != null) {
            return logo;
        }
        return null;
    }

    /**
     * 初始化视图
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {

        // The web view is added first and fills the layout, so the children added later are drawn
        // above it.
        webView = new MyADWebView(getContext());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebClient());
        // The bridge name "adClickListener" has to match the object name the injected script
        // calls.
        webView.addJavascriptInterface(new JavaScriptInterface(), "adClickListener");
        //触屏监听
        webView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchLocation.down_x = event.getX();
                        touchLocation.down_y = event.getY();
                        LogUtils.i("AdBanner", "down_x==" + touchLocation.down_x);
                        LogUtils.i("AdBanner", "down_y==" + touchLocation.down_y);
                        break;
                    case MotionEvent.ACTION_UP:
                        touchLocation.up_x = event.getRawX();
                        touchLocation.up_y = event.getRawY();
                        LogUtils.i("AdBanner", "up_x==" + touchLocation.up_x);
                        LogUtils.i("AdBanner", "up_y==" + touchLocation.up_y);
                        break;
                    default:
                        break;
                }
                // Returns false so the web view still handles the touch and the page's own click
                // handler can fire.
                return false;
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(webView, params);


        tvDownTimer = new TextView(getContext());
        tvDownTimer.setTextSize(16);
        tvDownTimer.setPadding(5, 5, 5, 5);
        tvDownTimer.setBackgroundColor(Color.GRAY);
        tvDownTimer.setAlpha(0.5f);
        RelativeLayout.LayoutParams downTimerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        downTimerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        downTimerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        downTimerParams.topMargin = 10;
        downTimerParams.rightMargin = 10;
        addView(tvDownTimer, downTimerParams);

        tvDownTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onAdClose();
                }
            }
        });


        // Layout sizes and margins here are raw pixels, so the tag image is 50×26 px whatever the
        // screen density.
        RelativeLayout.LayoutParams ivAdparams = new RelativeLayout.LayoutParams(50, 26);
        ivAd = new ImageView(getContext());
        ivAd.setScaleType(ImageView.ScaleType.FIT_XY);
        ivAdparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivAdparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(ivAd, ivAdparams);

        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(40, 42);
        logo = new ImageView(getContext());
        logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(logo, logoParams);
    }

    /**
     * 设置广告内容
     */
    public void setAdContent(String html) {
        webView.setIconImage(html);
    }

    public void setSplashAdCloseListener(SplashAdCloseListener l) {
        this.closeListener = l;
    }

    public void setTvDownTimer(String str) {
        // Called with the remaining seconds, so 5 gives "5 | 关闭".
        tvDownTimer.setText(String.format("%s | 关闭", str));
    }


    public class JavaScriptInterface {
        /**
         * Only methods with this annotation can be called from page JavaScript on Android 4.2 and
         * later.
         */
        @JavascriptInterface
        public void onAdClick() {
            if (closeListener != null) {
                closeListener.onAdClick();
            }
        }
    }

    private class MyWebClient extends WebViewClient {

        @Keep
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            injectClickScript();
        }

        @Keep
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    class MyWebChromeClient extends WebChromeClient {

        @Keep
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtils.i("newProgress=====" + newProgress);
            if (newProgress == 100 && !displayReported) {
                displayReported = true;
                if (closeListener != null) closeListener.onAdDisplay();
            }
        }
    }
}
