package com.ixvevan.adsdk.view.banner;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.ixvevan.adsdk.view.AdActivity;
import com.ixvevan.adsdk.view.banner.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdBannerManagerTest {

    @Test
    public void theBannerPagesItsAdsReportsTheFirstShowAndItsClicks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        final AdBannerManager manager = new AdBannerManager(activity, "banner-main", recorder(events));
        activity.setContentView(manager.getBannerView());
        manager.loadAd();
        until(() -> manager.getBannerView().getVisibility() == View.VISIBLE);
        List<View> pages = ((ViewPagerAdapter) ((AdBanner) manager.getBannerView()).getViewPager().getAdapter()).getList();
        assertEquals(2, pages.size());
        report("api.adservice.example", "/v1/adsense/pv", "id", "b1");

        pages.get(1).performClick();
        assertEquals("b-2", report("api.adservice.example", "/v1/adsense/click", "id", "b2").getString("adsense_id"));
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
