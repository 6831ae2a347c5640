/*
 * Wraps one native ad returned by a platform SDK. The SDK object is kept in origin, and the
 * AdModel2 whose adId selects how it is handled is kept in adModel. onDisplay binds clicks,
 * records an impression with the matching SDK, then reports a pv on the next layout. onClick
 * forwards the click to the SDK and reports it, and onVisibile reports a pv separately. The
 * clicked, exposed and visible flags guard these reports, and every report first copies id and aic
 * onto the shared AdModel2.
 */
package com.ixvevan.juhesdk.model.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.android.engine.nav.NativeAd;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.calroza.adsdk.view.natives.LYNativeResponse;
import com.ixvevan.juhesdk.AdLog;
import com.ixvevan.juhesdk.manager.AdViewManager;
import com.ixvevan.juhesdk.model.AdModel2;
import com.ixvevan.juhesdk.utils.HttpRequest;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.List;

public class NativeAdModel {
    /**
     * Candidate values for imageType, numbered 1 to 4.
     */
    public static final int IMAGE_TYPE_NORMAL_BIG = 0x01;
    public static final int IMAGE_TYPE_NORMAL_SMALL = 0x02;
    public static final int IMAGE_TYPE_MULTI_PICS = 0x03;
    public static final int IMAGE_TYPE_VIDEO = 0x04;

    /**
     * The platform SDK's own ad object. onDisplay and onClick cast it to the type that matches
     * adModel's adId, so the two must agree. A mismatch throws ClassCastException, which is caught
     * and only logged.
     */
    private Object origin;
    private String title;
    private String description;
    private String iconUrl;
    private String logoUrl;
    private String adLogoUrl;
    private String imageUrl;
    private List<String> multiPicUrls;
    private boolean app;
    private int imageType;
    private View videoView;
    /**
     * Sent as the report value through String.valueOf, so an id of 3 goes out as "3.0". It is also
     * copied into the model's rate before each report.
     */
    private double id;
    private String aic;
    private AdModel2 adModel;

    /**
     * Shared by onClick and the toutiao click listener, so only the first of them sends a click
     * report.
     */
    private boolean clicked = false;
    private boolean exposed = false;
    private boolean visible = false;
    private boolean adAvailable;

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public void setAdAvailable(boolean adAvailable) {
        this.adAvailable = adAvailable;
    }

    public String getAic() {
        return aic;
    }

    public void setAic(String aic) {
        this.aic = aic;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setAdModel(AdModel2 adModel) {
        this.adModel = adModel;
    }

    public AdModel2 getAdModel() {
        return adModel;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getImageType() {
        return imageType;
    }

    public void setApp(boolean app) {
        this.app = app;
    }

    public boolean isApp() {
        return app;
    }

    public void setMultiPicUrls(List<String> multiPicUrls) {
        this.multiPicUrls = multiPicUrls;
    }

    public List<String> getMultiPicUrls() {
        return multiPicUrls;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Called when the ad view is shown. A null adModel makes getAdId throw inside the try, and the
     * exception is only logged.
     */
    public void onDisplay(final View target) {
        try {
            // Old click listeners, and the touch listeners of direct children, are cleared first,
            // so handlers from an earlier bind on this view do not remain.
            unbindClickListeners(target);
            AdLog.logMessage("on display toutiao native --- > " + origin);
            boolean supportedPlatform = false;
            if("baidu".equals(adModel.getAdId()) ){
                // baidu, guangdiantong, youmen and qihu all bind clicks to onClick, then call
                // their SDK's impression method with the view.
                bindClickListeners(target);
                ((NativeResponse) origin).recordImpression(target);
                supportedPlatform = true;
            }else if ("guangdiantong".equals(adModel.getAdId())) {
                bindClickListeners(target);
                ((NativeADDataRef) origin).onExposured(target);
                supportedPlatform = true;
            }else if ("youmen".equals(adModel.getAdId())) {
                bindClickListeners(target);
                ((LYNativeResponse) origin).recordImpression(target);
                supportedPlatform = true;
            }else if ("qihu".equals(adModel.getAdId())) {
                bindClickListeners(target);
                ((NativeAd) origin).onAdShowed(target);
                supportedPlatform = true;
            }else if ("sogou".equals(adModel.getAdId())) {
                // sogou: no exposure report
            }else if ("toutiao".equals(adModel.getAdId())) {
                // Only the direct children of a ViewGroup target are registered as clickable. A
                // target that is not a ViewGroup registers nothing, yet it is still counted as
                // supported below.
                try {
                    List<View> views = new ArrayList<>();
                    if (target instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) target;
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            views.add(viewGroup.getChildAt(i));
                        }
                        ((TTFeedAd)origin).registerViewForInteraction((ViewGroup) target, views, null, new TTFeedAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, TTFeedAd ad) {
                                // onClick is not bound for toutiao, so the click report is sent
                                // here. The shared clicked flag keeps it to one report.
                                if (!clicked) {
                                    clicked = true;
                                    adModel.setRate(getId());
                                    adModel.setCreativeUrl(getAic());
                                    HttpRequest.getHttpRequest(view.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable(view
                                            .getContext(), "https://tracker.example/v1/adsense-agg/click",
                                            adModel, String.valueOf(getId())));
                                }
                            }

                            @Override
                            public void onAdCreativeClick(View view, TTFeedAd ad) {

                            }

                            @Override
                            public void onAdShow(TTFeedAd ad) {

                            }
                        });
                    }
                } catch (Exception e) {
                    AdLog.logMessage("on display toutiao native --- > 1 " + e);
                    e.printStackTrace();
                }
                supportedPlatform = true;
            }else {
                AdLog.logObject("type can not find ");
            }
            // report exposure once, after the view has been laid out
            if (supportedPlatform && !exposed) {
                // The pv is sent on the first global layout rather than immediately. The listener
                // removes itself at once so later layouts do not resend. sogou and unknown ids
                // never reach here because supportedPlatform stays false for them.
                target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        AdLog.logMessage("on nativemodel global layout --- > " + getTitle());
                        exposed = true;
                        adModel.setRate(getId());
                        adModel.setCreativeUrl(getAic());
                        HttpRequest.getHttpRequest(target.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable
                                (target.getContext(), "https://tracker.example/v1/adsense-agg/pv",
                                        adModel, String.valueOf(getId())
                                ));
                    }
                });
            }
        } catch (Exception e) {
            AdLog.logMessage("on display toutiao native --- > " + e);
            e.printStackTrace();
        }
    }

    /**
     * Every direct child, and the target itself, gets a listener that calls onClick with the
     * target rather than with the child that was tapped. Deeper descendants keep their own
     * listeners.
     */
    private void bindClickListeners(final View target) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdModel.this.onClick(target);
            }
        };
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                childView.setOnClickListener(listener);
            }
        }
        target.setOnClickListener(listener);
    }

    /**
     * Clears the target's click listener and each direct child's click and touch listeners. The
     * target's own touch listener is left as it is.
     */
    private void unbindClickListeners(View target) {
        target.setOnClickListener(null);
        if (target instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) target;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);
                childView.setOnClickListener(null);
                childView.setOnTouchListener(null);
            }
        }
    }

    /**
     * Forwards the click to the SDK that matches adId, then sends one click report. sogou and
     * toutiao make no SDK call here but still count as supported.
     */
    public void onClick(View target) {
        AdLog.logMessage("on display toutiao native --- > click " + origin);
        try
        {
            boolean supportedPlatform = false;
            if("baidu".equals(adModel.getAdId()) ){
                ((NativeResponse) origin).handleClick(target);
                supportedPlatform = true;
            }else if ("guangdiantong".equals(adModel.getAdId())) {
                ((NativeADDataRef) origin).onClicked(target);
                supportedPlatform = true;
            }else if ("youmen".equals(adModel.getAdId())) {
                AdLog.logMessage("on display toutiao native --- > click" + origin);
                ((LYNativeResponse) origin).handleClick(target);
                supportedPlatform = true;
            }else if ("qihu".equals(adModel.getAdId())) {
                ((NativeAd) origin).onAdClick((Activity) target.getContext(),target);
                supportedPlatform = true;
            }else if ("sogou".equals(adModel.getAdId())) {
                supportedPlatform = true;
            }else if ("toutiao".equals(adModel.getAdId())) {
                supportedPlatform = true;
                AdLog.logMessage("on display toutiao native --- > click" + origin);
            }else {
                AdLog.logObject("type can not find ");
            }
            // An unknown adId leaves supportedPlatform false, so nothing is reported.
            if (supportedPlatform && !clicked) {
                clicked = true;
                adModel.setRate(getId());
                adModel.setCreativeUrl(getAic());
                HttpRequest.getHttpRequest(target.getContext()).getScheduler().execute(new AdViewManager.ReportRunnable(target
                                .getContext(), "https://tracker.example/v1/adsense-agg/click",
                                adModel, String.valueOf(getId())
                ));

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Guarded by its own visible flag, which is independent of exposed. A pv can therefore be sent
     * here even after onDisplay has sent one.
     */
    public void onVisibile(View target) {
        if (!visible) {
            visible = true;
            adModel.setRate(getId());
            adModel.setCreativeUrl(getAic());
            HttpRequest.getHttpRequest(target.getContext()).getScheduler().execute(
                    new AdViewManager.ReportRunnable
                    (target.getContext(), "https://tracker.example/v1/adsense-agg/pv",
                                                    adModel, String.valueOf(getId())
                    ));

        }
    }
}
