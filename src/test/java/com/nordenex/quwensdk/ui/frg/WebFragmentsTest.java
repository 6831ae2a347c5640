package com.nordenex.quwensdk.ui.frg;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.nextStartedActivity;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.readyForDownloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.jalvaza.android.utils.MD5Helper;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.live.LiveUserInfo;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.act.LiveDetailActivity;
import com.nordenex.quwensdk.ui.act.PhotoViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

/** The JS-bridge web pages: the timeline's handlers answer the page's calls; APK links download and install. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class WebFragmentsTest {

    private static final String APK = "https://sdk.example/apk/hepai.apk";

    private Application app;

    @Before
    public void setUp() {
        app = readyForDownloads();
    }

    private Fragment host(Class<? extends FragmentActivity> host, Class<? extends Fragment> fragment, Bundle args) {
        Intent intent = new Intent(app, host).putExtra("FRG_NAME", fragment.getName()).putExtra("FRG_BUNDLE", args);
        FragmentActivity activity = Robolectric.buildActivity(host, intent).setup().get();
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName());
    }

    private static Bundle page(String url) {
        Bundle args = new Bundle();
        args.putString("WEB_PAGE_URL", url);
        return args;
    }

    /** What the page's WebViewJavascriptBridge.callHandler(name, data) sends over the bridge's interface. */
    private static void callFromPage(WebView webView, String handler, String data) throws Exception {
        Object page = shadowOf(webView).getJavascriptInterface("AndroidBridge");
        Method send = page.getClass().getMethod("send", String.class, String.class, String.class);
        send.setAccessible(true);
        send.invoke(page, handler, data, "");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void timelineHandlersAnswerThePageAndMomentChangesReloadIt() throws Exception {
        Fragment timeline = host(ContentActivity.class, TimelineWebFragment.class, page("https://sdk.example/page/timeline"));
        WebView web = (WebView) timeline.getView().findViewById(R.id.web_base);

        callFromPage(web, "showOriginalImage", "{\"media_list\":[\"https://sdk.example/pic/a.jpg\",\"https://sdk.example/pic/b.jpg\"],\"index\":1}");
        Intent photos = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(Arrays.asList("https://sdk.example/pic/a.jpg", "https://sdk.example/pic/b.jpg"), photos.getSerializableExtra("extra_pic"));
        assertEquals(1, photos.getIntExtra("extra_position", -1));
        callFromPage(web, "showOriginalImage", "{\"media_list\":[\"https://sdk.example/pic/a.jpg\"],\"index\":3}");
        assertEquals(0, shadowOf(app).getNextStartedActivity().getIntExtra("extra_position", -1));

        callFromPage(web, "timelineToast", "{\"result\":1,\"msg\":\"已复制链接\"}");
        assertEquals("已复制链接", ShadowToast.getTextOfLatestToast());

        web.loadUrl("about:blank");
        LocalBroadcastManager.getInstance(timeline.getActivity()).sendBroadcast(new Intent("DYNAMIC_DELETE_SUCCESS"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://sdk.example/page/timeline", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void apkLinksDownloadAndInstallOrOpenTheInstalledApp() throws Exception {
        Fragment timeline = host(ContentActivity.class, TimelineWebFragment.class, page("https://sdk.example/page/timeline"));
        WebView web = (WebView) timeline.getView().findViewById(R.id.web_base);
        shadowOf(web).getDownloadListener().onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 0);
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        assertTrue(nextStartedActivity().getData().getPath().endsWith(MD5Helper.md5(APK)));

        Bundle args = page("http://live.example/l/302");
        args.putSerializable("EXTRA_LIVE_INFO", new Gson().fromJson("{\"id\":\"302\"}", LiveUserInfo.class));
        Fragment live = host(LiveDetailActivity.class, LiveWebFragment.class, args);
        WebView liveWeb = (WebView) live.getView().findViewById(R.id.wb_live_web_fragment);
        View progress = live.getView().findViewById(R.id.rl_download_progress_live_detail);
        // a page's plain-http link to the package is not downloaded
        shadowOf(liveWeb).getDownloadListener().onDownloadStart(APK.replace("https:", "http:"), "", "", "application/vnd.android.package-archive", 0);
        assertEquals(View.GONE, progress.getVisibility());
        shadowOf(liveWeb).getDownloadListener().onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertTrue(nextStartedActivity().getData().getPath().matches(".*/nordenex_\\d{14}\\.apk"));
        idleUntil(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.GONE, progress.getVisibility());

        PackageInfo hepai = new PackageInfo();
        hepai.packageName = "com.nordenex.hepaiandroid";
        shadowOf(app.getPackageManager()).installPackage(hepai);
        shadowOf(liveWeb).getDownloadListener().onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 0);
        assertEquals("nordenex://live/room?room_id=302", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
