package com.calroza.adsdk.view.banner;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.scheme;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.calroza.adsdk.view.banner.adapter.ViewPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdBannerManagerTest {

    @Test
    public void theBannerShowsTheSlotsAdsAndRotates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdBannerManager manager = new AdBannerManager(activity, "banner-home");
        activity.setContentView(manager.getBannerView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getBannerView().getVisibility() == View.VISIBLE;
            }
        });
        ViewPager pager = ((AdBanner) manager.getBannerView()).getViewPager();
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("banner-home", report("s.r.adserver.example", "id", "b1").getString("as"));
        assertEquals("https", scheme("s.r.adserver.example", "id", "b1"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        report("s.r.adserver.example", "id", "b2");

        ((ViewPagerAdapter) pager.getAdapter()).getList().get(1).performClick();
        report("c.r.adserver.example", "id", "b2");
        assertEquals("https", scheme("c.r.adserver.example", "id", "b2"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://www.adplatform.example/landing/b2", opened.getDataString());
        manager.onDestory();
    }
}
