package com.calroza.juhe_sdk.manager;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calroza.adsdk.view.splash.SplashAdView;
import com.calroza.juhe_sdk.SDKConfiguration;
import com.calroza.juhe_sdk.interfaces.AdViewInterListener;
import com.calroza.juhe_sdk.interfaces.AdViewNativeListener;
import com.calroza.juhe_sdk.interfaces.AdViewSplashListener;
import com.calroza.juhe_sdk.model.natives.NativeAdModel;
import com.calroza.juhe_sdk.view.AdViewLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AggregatorTest {

    private final List<String> events = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;
    private SDKConfiguration configuration;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        configuration = new SDKConfiguration.Builder(activity).build();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void configured(final AdViewManager manager, final String keySuffix) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return manager.hasConfig(keySuffix);
            }
        });
    }

    private ViewGroup requestSplash(AdViewSplashManager manager, String key) throws Exception {
        final FrameLayout container = new FrameLayout(activity);
        manager.requestAd(activity, key, container, new AdViewSplashListener() {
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
        until(new Callable<Boolean>() {
            public Boolean call() {
                return container.getChildCount() > 0;
            }
        });
        return container;
    }

    @Test
    public void aSplashGoesToThePlatformOfWeightAndItsAdapter() throws Exception {
        AdViewSplashManager manager = AdViewSplashManager.getInstance(activity);
        manager.init(configuration, "agg-splash");
        manager.init(configuration, "agg-splash-gdt");
        manager.init(configuration, "agg-splash-qihu");
        configured(manager, "agg-splash_spread");
        configured(manager, "agg-splash-gdt_spread");
        configured(manager, "agg-splash-qihu_spread");

        assertTrue(requestSplash(manager, "agg-splash").getChildAt(0) instanceof SplashAdView);
        assertEquals("calroza", report("sr.r.acmead.example", "key", "agg-splash").getString("adp"));

        View gdt = requestSplash(manager, "agg-splash-gdt").getChildAt(0);
        assertEquals("GDT gdt-app gdt-splash", ((TextView) gdt).getText().toString());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("display agg-splash-gdt");
            }
        });
        assertTrue(events.contains("recieved agg-splash-gdt"));
        assertEquals("gdt", report("s.r.adnet.example", "key", "agg-splash-gdt").getString("adp"));

        View qihu = requestSplash(manager, "agg-splash-qihu").getChildAt(0);
        assertEquals("Qihoo qihu-splash 0", ((TextView) qihu).getText().toString());
    }

    @Test
    public void aBannerGoesIntoItsLayoutAndAnInterstitialShowsItselfWhenReceived() throws Exception {
        AdViewBannerManager banners = AdViewBannerManager.getInstance(activity);
        banners.init(configuration, "agg-banner");
        configured(banners, "agg-banner_banner");
        final AdViewLayout layout = banners.getAdViewLayout(activity, "agg-banner");
        banners.requestAd(activity, "agg-banner", null);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return layout.getChildCount() > 0;
            }
        });
        TextView banner = (TextView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
        assertEquals("Baidu baidu-app baidu-banner", banner.getText().toString());

        AdViewInterManager interstitials = AdViewInterManager.getInstance(activity);
        interstitials.init(configuration, "agg-instl");
        configured(interstitials, "agg-instl_instl");
        interstitials.requestAd(activity, "agg-instl", new AdViewInterListener() {
            public void onAdRecieved(String adName) {
            }

            public void onAdDisplay(String adName) {
                events.add("display " + adName);
            }

            public void onAdClick(String adName) {
            }

            public void onAdDismiss(String adName) {
            }

            public void onAdFailed(String adName) {
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return events.contains("display agg-instl");
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nativeAdsOfSogouComeThroughTheFeedClientAndReport() throws Exception {
        AdViewNativeManager manager = AdViewNativeManager.getInstance(activity);
        manager.init(configuration, "agg-feed");
        configured(manager, "agg-feed_native");
        final List<NativeAdModel> ads = new ArrayList<>();
        manager.requestAd(activity, "agg-feed", 2, new AdViewNativeListener() {
            public void onAdRecieved(String adName, ArrayList nativeAdItems) {
                ads.addAll(nativeAdItems);
            }

            public void onAdStatusChanged(String adName, int status) {
            }

            public void onAdFailed(String adName) {
                events.add("failed " + adName);
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !ads.isEmpty() || !events.isEmpty();
            }
        });
        TreeSet<String> titles = new TreeSet<>();
        for (NativeAdModel ad : ads) {
            titles.add(ad.getTitle());
        }
        assertEquals("[Feed ad one, Feed ad two]", titles.toString());

        NativeAdModel ad = ads.get(0);
        View view = new View(activity);
        ad.onDisplay(view);
        report("dsp-primary.example", "ad", ad.getTitle().endsWith("one") ? "1" : "2");
        report("s.r.acmead.example", "key", "agg-feed");
        ad.onClick(view);
        report("c.r.acmead.example", "key", "agg-feed");
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://www.adplatform.example/feed/"));
    }
}
