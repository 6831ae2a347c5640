package com.ixvevan.juhesdk.manager;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvevan.juhesdk.AdConfig;
import com.ixvevan.juhesdk.interfaces.AdNativeExpressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdNativeExpressManagerTest {

    private final List<String> events = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    @Test
    public void theSlotsExpressViewsReportTheirExposureAndClickAndAreReleased() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdNativeExpressManager manager = new AdNativeExpressManager(activity);
        manager.init(new AdConfig.Builder(activity).build(), "feed-express", (placementId, seconds) -> events.add("config " + seconds));
        until(() -> events.contains("config 30"));

        manager.requestAd(activity, "feed-express", 2, new AdNativeExpressListener() {
            public void onExpressViewLoaded(String adName, ArrayList<View> list) {
                events.add("loaded " + adName);
                views.addAll(list);
            }

            public void onAdFailed(String adName) {
                events.add("failed " + adName);
            }

            public void onViewShown(View view) {
                events.add("shown");
            }

            public void onViewShowFailed(View view) {
            }

            public void onADExposure(View view) {
                events.add("exposure");
            }

            public void onADClicked(View view) {
                events.add("clicked");
            }

            public void onADClosed(View view) {
            }

            public void onADLeftApplication(View view) {
            }

            public void onADOpenOverlay(View view) {
            }

            public void onADCloseOverlay(View view) {
            }
        });
        until(() -> views.size() == 2);
        assertEquals("GDT gdt-app gdt-express 0", ((TextView) ((FrameLayout) views.get(0)).getChildAt(0)).getText().toString());

        FrameLayout feed = new FrameLayout(activity);
        activity.setContentView(feed);
        feed.addView(views.get(0));
        manager.showView("feed-express", views.get(0));
        report("tracker.example", "/v1/adsense-agg/pv", "ad_title", "feed-express");
        views.get(0).performClick();
        assertEquals("guangdiantong", report("tracker.example", "/v1/adsense-agg/click", "ad_title", "feed-express")
                .getString("ad_union_type"));
        assertEquals(Arrays.asList("config 30", "loaded feed-express", "shown", "exposure", "clicked"), events);

        manager.destroy("feed-express");
        assertNull(views.get(0).getParent());
    }
}
