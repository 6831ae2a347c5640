package com.calroza.adsdk.view.interstitial;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.scheme;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void showAdShowsTheLoadedAdInADialogThatCloseDismisses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        InterstitialAdManager manager = new InterstitialAdManager(activity, "instl-home");
        manager.setOnAdListener(recorder(events));
        manager.loadAd();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !events.isEmpty();
            }
        });
        manager.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("[success, show]", events.toString());
        report("s.r.adserver.example", "id", "i1");
        assertEquals("https", scheme("s.r.adserver.example", "id", "i1"));

        InterstitialAdView view = (InterstitialAdView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        view.getImageView().performClick();
        assertFalse(dialog.isShowing());
        assertEquals("close", events.get(events.size() - 1));
    }
}
