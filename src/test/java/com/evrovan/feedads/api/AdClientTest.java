package com.evrovan.feedads.api;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AdClientTest {

    private List<String> getAds(Activity activity, String mid, int count) throws Exception {
        final List<String> titles = new ArrayList<>();
        final List<Exception> failures = new ArrayList<>();
        AdClient client = AdClient.newClient(activity.getApplicationContext()).pid("sogou-gn").mid(mid).addAdTemplate(202, 640, 320).create();
        client.with(activity).getAd(count, new AdMutiRequestListener() {
            public void onPartSuccess(List<AdData> result) {
            }

            public void onAllSuccess(List<AdData> result) {
            }

            public void onFail(Exception e) {
                failures.add(e);
            }

            public void onComplete(List<AdData> result) {
                for (AdData ad : result) {
                    titles.add(ad.getTitle());
                }
                titles.add("complete");
            }
        });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return titles.contains("complete");
            }
        });
        return titles;
    }

    @Test
    public void getAdLoadsTheSlotsAdAndLaterServesItFromTheCache() throws Exception {
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.add(throwable));
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[Feed ad in a large template, complete]", getAds(first.get(), "sogou-feed", 1).toString());
        first.destroy();

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals("[Feed ad in a large template, complete]", getAds(second.get(), "slot-without-ads", 1).toString());
        second.destroy();

        // after two clients, a crash outside the SDK is handed on once (the crash handler was set once)
        Throwable crash = new IllegalStateException();
        crash.setStackTrace(new StackTraceElement[0]);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(Collections.singletonList(crash), handedOn);
        Thread.setDefaultUncaughtExceptionHandler(original);
    }
}
