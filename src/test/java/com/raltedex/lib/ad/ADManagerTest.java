package com.raltedex.lib.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;

import com.calroza.adsdk.StandIn;
import com.nordenex.quwensdk.utils.ApkInstallUtils;
import com.raltedex.lib.ad.callback.ADListener;
import com.raltedex.lib.ad.helper.AccessTokenStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.concurrent.TimeUnit;

/** The ad SDK against the stand-in ad server (stubs/data/raltedex.json), encrypted both ways by libadchenzp. */
@RunWith(NativeLibraryRunner.class)
public class ADManagerTest {

    private static class Recorder implements ADListener {
        boolean visible;
        boolean invisible;
        String failed;
        String url;

        public void onADInvisible() {
            invisible = true;
        }

        public void onADVisible() {
            visible = true;
        }

        public void onFailed(String msg) {
            failed = msg;
        }

        public void onLoadUrlInBrowser(String url) {
            this.url = url;
        }
    }

    @Test
    public void entryViewsShowTheOrderedAdsAndReportShowsAndClicks() throws Exception {
        int[] adsOfType = {3, 2, 2, 2};
        for (int entry = 0; entry < adsOfType.length; entry++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            ADManager.getInstance().init(activity, "1001", "9f2c4e7a1b3d5c6e");
            final Recorder listener = new Recorder();
            if (entry == 0) {
                ADManager.getInstance().putBannerView(activity, container, listener);
            } else if (entry == 1) {
                ADManager.getInstance().putButtonBannerView(activity, container, listener);
            } else if (entry == 2) {
                ADManager.getInstance().putSplashADView(activity, container, listener);
            } else {
                ADManager.getInstance().putTopBannerView(activity, container, listener);
            }
            StandIn.until(() -> listener.visible);
            ViewPager pager = (ViewPager) ((FrameLayout) activity.findViewById(R.id.bananers)).getChildAt(0);
            assertEquals(adsOfType[entry], pager.getAdapter().getCount());
            assertNull(listener.failed);

            if (entry == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
                assertEquals("101", StandIn.report("adserver.example", "event", "1").getString("ad_id"));
                pager.getChildAt(0).performClick();
                assertEquals("http://adserver.example/landing/101.html", listener.url);
                assertEquals("101", StandIn.report("adserver.example", "ad_token", "http://adserver.example/jump/101")
                        .getString("ad_id"));
            }
            if (entry == 2) {
                shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
                assertEquals(0, container.getChildCount());
                assertTrue(listener.invisible);
            }
            if (entry == 3) {
                // the download ad (103, show time 2) asks, then downloads its package and hands it to the installer
                shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                pager.getChildAt(1).performClick();
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                StandIn.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
                Intent install = shadowOf(activity).getNextStartedActivity();
                assertEquals("application/vnd.android.package-archive", install.getType());
                assertTrue(ApkInstallUtils.isValidApk(activity, new File(install.getData().getPath())));
            }
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Recorder listener = new Recorder();
        ADManager.getInstance().showDialogAD(activity, listener);
        StandIn.until(() -> listener.visible);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_image).performClick();
        assertEquals("http://adserver.example/landing/102.html",
                shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(listener.invisible);
        assertEquals("2", StandIn.report("adserver.example", "ad_token", "http://adserver.example/jump/102")
                .getString("event"));
    }

    @Test
    public void anAccessTokenTheServerRefusesIsDroppedAndTheNextRequestGetsANewOne() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ADManager.getInstance().init(activity, "1001", "9f2c4e7a1b3d5c6e");
        CookieStore cookies = ((CookieManager) CookieHandler.getDefault()).getCookieStore();
        cookies.removeAll();
        HttpCookie forged = new HttpCookie("access_token", "forged");
        forged.setPath("/");
        cookies.add(URI.create("http://adserver.example/"), forged);

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Recorder refused = new Recorder();
        ADManager.getInstance().putBannerView(activity, container, refused);
        StandIn.until(() -> !AccessTokenStore.hasAccessToken());
        assertFalse(refused.visible);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout nextContainer = new FrameLayout(next);
        next.setContentView(nextContainer);
        final Recorder renewed = new Recorder();
        ADManager.getInstance().putBannerView(next, nextContainer, renewed);
        StandIn.until(() -> renewed.visible);
        assertTrue(AccessTokenStore.hasAccessToken());
        assertFalse(cookies.getCookies().contains(forged));
    }
}
