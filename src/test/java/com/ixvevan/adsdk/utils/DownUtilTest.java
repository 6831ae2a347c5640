package com.ixvevan.adsdk.utils;

import static com.calroza.adsdk.StandIn.recorder;
import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.jalvaza.store.StoreDevice;
import com.ixvevan.adsdk.view.banner.AdBanner;
import com.ixvevan.adsdk.view.banner.AdBannerManager;
import com.ixvevan.adsdk.view.banner.adapter.ViewPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownUtilTest {

    private static final String APK = "https://adsdk.example/apk/judian.apk";

    /** FileProvider keeps the directories of the first app that used it; each test's app has its own. */
    @Before
    @After
    public void forgetFileProviderPaths() throws Exception {
        StoreDevice.forgetFileProvider();
    }

    @Test
    public void aDownloadAdsApkIsFetchedOpenedForInstallAndItsDownloadAndInstallReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdBannerManager manager = new AdBannerManager(activity, "banner-app", recorder(new ArrayList<String>()));
        activity.setContentView(manager.getBannerView());
        manager.loadAd();
        until(() -> manager.getBannerView().getVisibility() == View.VISIBLE);
        ((ViewPagerAdapter) ((AdBanner) manager.getBannerView()).getViewPager().getAdapter()).getList().get(0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Parcel parcel = Parcel.obtain();
        shadowOf(app).getNextStartedService().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent download = Intent.CREATOR.createFromParcel(parcel); // as Android hands the Intent to the service
        assertEquals(DownUtil.class.getName(), download.getComponent().getClassName());

        ServiceController<DownUtil> service = Robolectric.buildService(DownUtil.class, download).create().startCommand(0, 1);
        until(() -> DownUtil.map_downloadsuccess.containsKey(APK));
        assertEquals("com.example.judian", report("adsdk.example", "/v1/adsense/download", "type", "1").getString("dpn"));
        report("tracker.example", "ev", "download_complete");
        report("adsdk.example", "/v1/adsense/download", "type", "2");
        report("tracker.example", "ev", "install");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("/judian.apk"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.judian")));
        report("adsdk.example", "/v1/adsense/installs", "dpn", "com.example.judian");
        assertFalse(DownUtil.map_downloadsuccess.containsKey(APK));
        service.destroy();
    }
}
