package com.ixvevan.adsdk.view.interstitial;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import com.ixvevan.adsdk.view.AdActivity;
import com.jalvaza.gn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

    @Test
    public void theInterstitialShowsInADialogReportsAndCloses() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        InterstitialAdManager manager = new InterstitialAdManager(activity, "instl-main");
        manager.setOnAdListener(recorder(events));
        manager.loadAd();
        until(() -> events.contains("success"));

        manager.showAd();
        Dialog dialog = ShadowDialog.getLatestDialog();
        InterstitialAdView view = (InterstitialAdView) dialog.findViewById(R.string.abc_action_bar_home_description).getParent();
        report("adsdk.adserver.example", "/v1/adsense/pv", "id", "i1");
        report("tracker.example", "ev", "show");

        view.getAdimageView().performClick();
        report("adsdk.adserver.example", "/v1/adsense/click", "id", "i1");
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        view.getImageView().performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("success", "show", "click 1", "close"), events);
    }
}
