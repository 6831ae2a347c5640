package com.jalvaza.store.context.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calroza.adsdk.StandIn;
import com.example.zzb.screenlock.entity.JalvazaAdInfo;
import com.example.zzb.ui.fragment.SimpleWebActivity;
import com.google.gson.Gson;
import com.huancheng.api.entity.Data;
import com.liulishuo.filedownloader.FileDownloader;
import com.nordenex.quwensdk.utils.ApkDownloader2Test;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.context.ContentMoreActivity;
import com.jalvaza.store.context.WallpaperTopicListTwo;
import com.jalvaza.store.model.WallpaperResource;
import com.jalvaza.store.model.XingzuoResource;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.Serializable;

/** A banner item opens what its type says; the huancheng ad reports its show and click to its tracking URLs. */
@RunWith(RobolectricTestRunner.class)
public class SimpleImageFragmentTest {

    private static final String TRACKER = "track.huancheng.example";

    @Test
    public void aTrackedAdReportsItsShowAndClickAndOpensItsPageWithTheClickFilledIn() throws Exception {
        StoreDevice.start();
        Data ad = new Gson().fromJson("{clickId: 'c42', banners: [{url: 'http://i1.resources.example/banner/ad.png'}],"
                + " event: {key: 0, value: 'http://www.ad-platform.example/land?x=IT_CLK_PNT_DOWN_X&click=__CLICK_ID__'},"
                + " trackings: [{key: 0, value: 'http://" + TRACKER + "/show?ad=c42'},"
                + " {key: 1, value: 'http://" + TRACKER + "/click?dx=IT_CLK_PNT_DOWN_X&uy=IT_CLK_PNT_UP_Y&click=__CLICK_ID__'}]}",
                Data.class);
        Activity activity = open(ad);
        StandIn.report(TRACKER, "/show", "ad", "c42");

        View image = activity.findViewById(R.id.iv_simple_image_fragment);
        long time = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 20, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 11, 21, 0));
        JSONObject click = StandIn.report(TRACKER, "/click", "click", "c42");
        assertEquals("10", click.getString("dx"));
        assertEquals("21", click.getString("uy"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://www.ad-platform.example/land?x=10&click=c42", page.getStringExtra("url"));
    }

    @Test
    public void aTrackedAppAdDownloadsItsApkAndReportsTheDownloadAndTheInstall() throws Exception {
        StoreDevice.start();
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        ApkDownloader2Test.bindFileDownloadService(app);
        Data ad = new Gson().fromJson("{clickId: 'c43', banners: [{url: 'http://i1.resources.example/banner/app.png'}],"
                + " event: {key: 1, value: 'http://d2.download.example/app.apk'},"
                + " trackings: [{key: 2, value: 'http://" + TRACKER + "/downloaded?click=__CLICK_ID__'},"
                + " {key: 4, value: 'http://" + TRACKER + "/installed?click=__CLICK_ID__'}]}", Data.class);
        Activity activity = open(ad);
        activity.findViewById(R.id.iv_simple_image_fragment).performClick();
        StandIn.report(TRACKER, "/downloaded", "click", "c43");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        StandIn.report(TRACKER, "/installed", "click", "c43");
    }

    @Test
    public void aTopicOpensItsListAHoroscopeItsPageAndAnAppAdAsksBeforeItDownloads() throws Exception {
        StoreDevice.start();
        WallpaperResource topic = new WallpaperResource();
        topic.id = 31;
        topic.name = "雪景";
        topic.img_url = "http://i1.resources.example/topic/31.png";
        Activity activity = open(topic);
        activity.findViewById(R.id.iv_simple_image_fragment).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperTopicListTwo.class.getName(), list.getComponent().getClassName());
        assertEquals(31, list.getIntExtra("topicId", 0));
        assertEquals("雪景", list.getStringExtra("topicName"));

        XingzuoResource horoscope = new XingzuoResource();
        horoscope.ico_url = "http://i1.resources.example/xingzuo.png";
        horoscope.jumpUrl = "http://www.ad-platform.example/xingzuo";
        activity = open(horoscope);
        activity.findViewById(R.id.iv_simple_image_fragment).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebStoreFragment.class.getName(), more.getStringExtra("fragment_name"));
        assertEquals("星座", more.getStringExtra("categoryName"));

        JalvazaAdInfo app = new JalvazaAdInfo("http://i1.resources.example/app.png", "http://i1.resources.example/app.jpg",
                "http://d2.download.example/app.apk", "", "com.example.app");
        app.setAppName("示例应用");
        activity = open(app);
        activity.findViewById(R.id.iv_simple_image_fragment).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否开始下载示例应用", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("示例应用", PackageCache.resourcesById.get(app.getResourceId()).resourceName);
    }

    /** The banner item on the store's fragment screen, its resource as the argument "res". */
    private static Activity open(Serializable resource) {
        return Robolectric.buildActivity(ContentMoreActivity.class, new Intent()
                .putExtra("fragment_name", SimpleImageFragment.class.getName()).putExtra("res", resource)).setup().get();
    }
}
