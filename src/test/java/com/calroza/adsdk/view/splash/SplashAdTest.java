package com.calroza.adsdk.view.splash;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.calroza.adsdk.view.AdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private WebView requestSplash(String slot) throws Exception {
        new SplashAd(activity, container, slot).setOnAdListener(recorder(events));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return container.getChildCount() > 0 || !events.isEmpty();
            }
        });
        return container.getChildCount() == 0 ? null : (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void showsTheSlotsAdCountsDownAndCloses() throws Exception {
        WebView page = requestSplash("splash-home");
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals("[show]", events.toString());
        assertEquals("splash-home", report("s.r.adnetwork.example", "ic", "c-sp1").getString("as"));
        report("s.r.adnetwork.example", "ev", "show");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("[show, close]", events.toString());
    }

    @Test
    public void aTapOpensTheAdsPageInAdActivity() throws Exception {
        WebView page = requestSplash("splash-home");
        ((SplashAdView.JavaScriptInterface) shadowOf(page).getJavascriptInterface("adClickListener")).onAdClick();
        assertEquals("[click 1]", events.toString());
        report("c.r.adnetwork.example", "ic", "c-sp1");

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), opened.getComponent().getClassName());
        AdActivity browser = Robolectric.buildActivity(AdActivity.class, opened).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("http://www.adplatform.example/landing/sp1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aSlotWithoutAdsCallsOnFailure() throws Exception {
        requestSplash("no-such-slot");
        assertEquals("[failure error code 2]", events.toString());
        assertEquals(0, container.getChildCount());
    }
}
