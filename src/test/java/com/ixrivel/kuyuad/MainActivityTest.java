package com.ixrivel.kuyuad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.calroza.adsdk.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The KuYu demo screen against the stand-in ad API (stubs/data/kuyu.json). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsTheNativeAdAndReportsItsShowAndClick() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ImageView adImage = (ImageView) activity.findViewById(R.id.ad_image);
        StandIn.until(() -> adImage.hasOnClickListeners());
        assertEquals(adImage.getLayoutParams().width / 2, adImage.getLayoutParams().height);
        assertEquals("k1", StandIn.report("api.kuyu.example", "event_type", "1").getString("adid"));

        adImage.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://api.kuyu.example/landing/k1.html", opened.getDataString());
        assertEquals("k1", StandIn.report("api.kuyu.example", "event_type", "2").getString("adid"));
    }
}
