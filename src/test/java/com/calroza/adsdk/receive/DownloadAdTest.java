package com.calroza.adsdk.receive;

import static com.calroza.adsdk.StandIn.report;
import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calroza.adsdk.view.banner.AdBanner;
import com.calroza.adsdk.view.banner.AdBannerManager;
import com.calroza.adsdk.view.banner.adapter.ViewPagerAdapter;
import com.ixvevan.adsdk.utils.DownUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadAdTest {

    @Test
    public void aDownloadAdDownloadsTheApkAndReportsDownloadInstallAndInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdBannerManager manager = new AdBannerManager(activity, "banner-app");
        activity.setContentView(manager.getBannerView());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return manager.getBannerView().getVisibility() == View.VISIBLE;
            }
        });
        ((ViewPagerAdapter) ((AdBanner) manager.getBannerView()).getViewPager().getAdapter()).getList().get(0).performClick();
        report("d.r.adreport.example", "ev", "download_start");
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownUtil.class.getName(), download.getComponent().getClassName());

        ServiceController<DownUtil> service = Robolectric.buildService(DownUtil.class, download).create().startCommand(0, 1);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return DownUtil.map_downloadsuccess.containsKey("http://d.r.adreport.example/apk/demo.apk");
            }
        });
        assertEquals("com.example.demo", report("d.r.adreport.example", "type", "1").getString("dpn"));
        report("d.r.adreport.example", "ev", "download_complete");
        report("d.r.adreport.example", "type", "2");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertTrue(install.getData().getPath().endsWith("/demo.apk"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.demo")));
        report("d.r.adreport.example", "type", "3");
        report("d.r.adreport.example", "ev", "installed");
        assertTrue(DownUtil.map_downloadsuccess.isEmpty());
        service.destroy();
    }
}
