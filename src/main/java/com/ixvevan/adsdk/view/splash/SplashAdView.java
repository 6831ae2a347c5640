/*
 * A full-screen FrameLayout that shows a splash ad image and overlays a countdown/skip label at
 * the top right, an ad-mark image at the bottom right and a logo at the bottom left. User actions
 * and load results go out through SplashAdCloseListener. The skip label calls onAdClose, taps call
 * onAdClick, and a loaded image or a web page at full progress calls onAdDisplay; a failed image
 * calls onLoadImageFailed. Touch coordinates from the web view are kept in a static Location that
 * SplashAd reads when it builds click-tracking URLs.
 */
package com.ixvevan.adsdk.view.splash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Keep;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroza.adsdk.model.Location;
import com.calroza.adsdk.utils.ScreenUtils;
import com.calroza.adsdk.widget.MyADWebView;
import com.ixvevan.adsdk.imageload.ImageLoader;
import com.ixvevan.adsdk.utils.Logger;

@SuppressLint("SetJavaScriptEnabled")
public class SplashAdView extends FrameLayout {

    private MyADWebView webView;
    private ImageView adImage;

    private ImageView logoView;
    private ImageView adMark;
    /**
     * Doubles as the skip button; clicking it closes the ad.
     */
    private TextView downTimerText;

    private SplashAdCloseListener closeListener;

    private int adScreenType = 1;

    public SplashAdView(final Context context) {
        super(context);
        initView();
    }

    public SplashAdCloseListener getCloseListener() {
        return closeListener;
    }

    /**
     * The callbacks SplashAd implements to react to this view.
     */
    protected interface SplashAdCloseListener {
        void onAdClose();
        void onAdClick();
        void onAdDisplay();
        void onLoadImageFailed();
    }

    public void setSplashAdCloseListener(SplashAdCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public ImageView getIvAd() {
        if (adMark == null) {
            return null;
        }
        return adMark;
    }

    /**
     * Static, so it is shared by every SplashAdView in the process, and values from an earlier
     * touch stay until they are overwritten.
     */
    private static Location locations = new Location();

    public Location getLocations() {
        return locations;
    }

    public ImageView getLogo() {
        if (logoView != null) {
            return logoView;
        }
        return null;
    }

    public SplashAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    /**
     * For example, "3" displays as "3 | 跳过".
     */
    public void setTvDownTimer(String time) {
        downTimerText.setText(String.format("%s | 跳过", time));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {

        // Added first, so in the FrameLayout every later child draws on top of the image.
        adImage = new ImageView(getContext());
        adImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        webView = new MyADWebView(getContext());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebClient());
        // Exposes JavaScriptInterface to page scripts as window.adClickListener, the name
        // injectClickScript relies on.
        webView.addJavascriptInterface(new JavaScriptInterface(), "adClickListener");

        webView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                Logger.log("on splash touch --- > "+event.getX()+" "+event.getY()+"  "+getCloseListener());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down uses view-relative getX/getY, while up uses screen-absolute
                        // getRawX/getRawY.
                        locations.down_x = event.getX();
                        locations.down_y = event.getY();
                        Logger.log("AdBanner", "down_x==" + locations.down_x);
                        Logger.log("AdBanner", "down_y==" + locations.down_y);
                        break;
                    case MotionEvent.ACTION_UP:
                        locations.up_x = event.getRawX();
                        locations.up_y = event.getRawY();
                        Logger.log("AdBanner", "up_x==" + locations.up_x);
                        Logger.log("AdBanner", "up_y==" + locations.up_y);
                        // A click is reported to the listener on every ACTION_UP.
                        if (getCloseListener() != null) {
                            getCloseListener().onAdClick();
                        }
                        break;
                }
                // Returning false leaves the event to the WebView, so its normal touch handling
                // still runs.
                return false;
            }
        });

        adImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getCloseListener() != null){
                    getCloseListener().onAdClick();
                }
            }
        });

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        addView(adImage, lp);

        downTimerText = new TextView(getContext());
        downTimerText.setTextSize(16);

        // The padding and sizes here are given in dp and converted to pixels through ScreenUtils.
        int px10 = ScreenUtils.dip2px(getContext(), 10);
        int px5 = ScreenUtils.dip2px(getContext(), 5);
        downTimerText.setPadding(px10, px5, px10, px5);

        GradientDrawable drawable = new GradientDrawable();

        ScreenUtils.dip2px(getContext(), 1);

        drawable.setCornerRadius(ScreenUtils.dip2px(getContext(), 15));
        // ARGB with alpha 0x55, a translucent black pill behind the white text.
        drawable.setColor(0x55000000);
        downTimerText.setBackgroundDrawable(drawable);
        downTimerText.setAlpha(0.95f);
        downTimerText.setTextColor(Color.WHITE);
        // Fixed at 30dp high with a width that wraps the text, placed at the top right with 5dp
        // margins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dip2px(getContext(), 30));
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        layoutParams.topMargin = ScreenUtils.dip2px(getContext(), 5);
        layoutParams.rightMargin = ScreenUtils.dip2px(getContext(), 5);
        addView(downTimerText, layoutParams);
        downTimerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onAdClose();
                }
            }
        });

        FrameLayout.LayoutParams adMarkParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 30), ScreenUtils.dip2px(getContext(), 15));
        adMark = new ImageView(getContext());
        adMark.setScaleType(ImageView.ScaleType.FIT_XY);

        adMarkParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;

        addView(adMark, adMarkParams);

        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(getContext(), 20),
                ScreenUtils.dip2px(getContext(), 21));
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        logoParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        addView(logoView, logoParams);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Keep
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Logger.log("newProgress=====" + newProgress);
            // A progress of 100 is taken to mean the page is shown.
            if (newProgress >= 100 && closeListener != null) {
                closeListener.onAdDisplay();
            }
        }
    }

    private class MyWebClient extends WebViewClient {
        @Keep
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation loads inside the same WebView; returning true tells the WebView the
            // client has handled it.
            view.loadUrl(url);
            return true;
        }

        @Keep
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Injected after the page finishes so the element with id "ad" exists when the script
            // runs.
            injectClickScript();
        }
    }

    public class JavaScriptInterface {
        @JavascriptInterface
        public void onAdClick() {
            if (closeListener != null) {
                closeListener.onAdClick();
            }
        }
    }

    /**
     * Sets an onclick on the element with id "ad" that calls back into
     * JavaScriptInterface.onAdClick.
     */
    private void injectClickScript() {
        webView.loadUrl("javascript:(function(){" +
                "var obj = document.getElementById(\"ad\");     obj.onclick=function(){window.adClickListener.onAdClick();}" +
                "})()");
    }

    public void setAdContent(String url) {
        Logger.log("splash url --- > " + url);
        // The listener is registered before loadImage starts so the load result is not missed; the
        // URL comes from SplashAd's choice between label and title.
        ImageLoader.getInstance().addOnLoadSuccessListener(url, new ImageLoader.ImageLoadListener() {
            @Override
            public void onLoadFailed(ImageView view, String url) {
                if (closeListener != null) {
                    closeListener.onLoadImageFailed();
                }
            }

            @Override
            public void onLoadSuccess(ImageView view, String url) {
                if (closeListener != null) {
                    closeListener.onAdDisplay();
                }
            }
        });
        ImageLoader.getInstance().loadImage(url, adImage,true);
    }


    public void setAdScreenType(int adScreenType) {
        this.adScreenType = adScreenType;
    }
}
