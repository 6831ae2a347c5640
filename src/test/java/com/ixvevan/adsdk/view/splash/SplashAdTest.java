package com.ixvevan.adsdk.view.splash;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.reports;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixvevan.adsdk.view.AdActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    private SplashAd show() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        events.clear();
        SplashAd splash = new SplashAd(activity, container, "splash-home", recorder(events));
        until(() -> events.contains("show"));
        assertEquals(splash.getSplashAdView(), container.getChildAt(0));
        return splash;
    }

    private static int shows() throws Exception {
        JSONArray list = reports("adsdk.adserver.example");
        int shows = 0;
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("path").equals("/v1/adsense/pv")
                    && "sp2".equals(list.getJSONObject(i).getJSONObject("params").optString("id"))) {
                shows++;
            }
        }
        return shows;
    }

    @Test
    public void eachSplashReportsItsShowAndOpensTheLandingPageOnClick() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        show();
        until(() -> shows() == 1);
        report("tracker.example", "ev", "show");
        SplashAd again = show();
        until(() -> shows() == 2);

        again.getSplashAdView().getChildAt(0).performClick();
        assertEquals("sp-2", report("adsdk.adserver.example", "/v1/adsense/click", "id", "sp2").getString("adsense_id"));
        report("tracker.example", "ev", "click");
        assertEquals(Arrays.asList("click 1", "close"), events.subList(2, 4));

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), page.getComponent().getClassName());
        AdActivity browser = Robolectric.buildActivity(AdActivity.class, page).setup().get();
        WebView webView = (WebView) ((LinearLayout) shadowOf(browser).getContentView()).getChildAt(1);
        assertEquals("https://www.adplatform.example/landing/sp2", shadowOf(webView).getLastLoadedUrl());
    }
}
