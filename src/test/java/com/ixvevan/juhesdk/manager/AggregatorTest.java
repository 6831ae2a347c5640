package com.ixvevan.juhesdk.manager;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calroza.juhe_sdk.interfaces.AdViewInterListener;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.interfaces.AdViewSplashListener;
import com.ixvevan.adsdk.view.splash.SplashAdView;
import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.model.natives.NativeAdModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AggregatorTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init(AdViewManager manager, String suffix, String placementId) throws Exception {
        manager.init(new AdConfig.Builder(activity).build(), placementId, suffix, (id, seconds) -> events.add("config " + id));
        until(() -> events.contains("config " + placementId));
    }

    private View splash(AdSplashManager manager, String placementId) throws Exception {
        init(manager, "_spread", placementId);
        final FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        manager.requestAd(activity, placementId, container, new AdViewSplashListener() {
            public void onAdDisplay(String adName) {
                events.add("display " + adName);
            }

            public void onAdClick(String adName) {
            }

            public void onAdFailed(String adName) {
                events.add("failed " + adName);
            }

            public void onAdRecieved(String adName) {
                events.add("recieved " + adName);
            }

            public void onAdClose(String adName) {
            }

            public void onAdSplashNotifyCallback(String adName, ViewGroup splashContainer, int width, int height) {
            }
        });
        until(() -> events.contains("display " + placementId));
        assertTrue(events.contains("recieved " + placementId));
        return container.getChildAt(0);
    }

    @Test
    public void aSplashGoesToThePlatformItsPlacementIsConfiguredFor() throws Exception {
        AdSplashManager manager = new AdSplashManager(activity);
        assertTrue(splash(manager, "splash-youmen") instanceof SplashAdView);
        assertEquals("j-sp1", report("adsdk.adserver.example", "/v1/adsense/pv", "id", "sp1").getString("ic"));
        assertEquals("Baidu baidu-splash", ((TextView) splash(manager, "splash-baidu")).getText().toString());
        assertEquals("GDT gdt-app gdt-splash", ((TextView) splash(manager, "splash-gdt")).getText().toString());
        assertEquals("Toutiao toutiao-app toutiao-splash", ((TextView) splash(manager, "splash-toutiao")).getText().toString());
        assertEquals("toutiao", report("tracker.example", "/v1/adsense-agg/pv", "ad_title", "splash-toutiao")
                .getString("ad_union_type"));
    }

    @Test
    public void nativeAdsComeAsModelsThatReportTheirShowAndClick() throws Exception {
        AdNativeManager manager = new AdNativeManager(activity);
        init(manager, "_native", "feed-native");
        final List<NativeAdModel> ads = new ArrayList<>();
        manager.requestAd(activity, "feed-native", 2, new AdViewNativeListener() {
            public void onAdRecieved(String adName, ArrayList nativeAdItems) {
                ads.addAll(nativeAdItems);
            }

            public void onAdStatusChanged(String adName, int status) {
            }

            public void onAdFailed(String adName) {
            }
        });
        until(() -> ads.size() == 2);
        assertEquals("GDT gdt-app gdt-native 1", ads.get(1).getTitle());

        FrameLayout item = new FrameLayout(activity);
        activity.setContentView(item);
        ads.get(0).onDisplay(item);
        report("tracker.example", "/v1/adsense-agg/pv", "ad_title", "feed-native");
        item.performClick();
        report("tracker.example", "/v1/adsense-agg/click", "ad_title", "feed-native");
    }

    @Test
    public void anInterstitialShowsWhenAskedAndTellsWhenClosed() throws Exception {
        AdInterManager manager = new AdInterManager(activity);
        init(manager, "_instl", "instl-toutiao");
        manager.requestAd(activity, "instl-toutiao", new AdViewInterListener() {
            public void onAdRecieved(String adName) {
                events.add("recieved");
            }

            public void onAdDisplay(String adName) {
                events.add("display");
            }

            public void onAdClick(String adName) {
            }

            public void onAdDismiss(String adName) {
                events.add("dismiss");
            }

            public void onAdFailed(String adName) {
            }
        });
        until(() -> events.contains("recieved"));
        manager.showAd(activity, "instl-toutiao");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        until(() -> events.contains("dismiss"));
        assertEquals("[config instl-toutiao, recieved, display, dismiss]", events.toString());
    }
}
