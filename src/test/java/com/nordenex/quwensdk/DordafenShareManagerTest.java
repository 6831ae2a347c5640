package com.nordenex.quwensdk;

import static com.nordenex.quwensdk.utils.ApkDownloader2Test.idleUntil;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.nextStartedActivity;
import static com.nordenex.quwensdk.utils.ApkDownloader2Test.readyForDownloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.base.http.ApiClient;
import com.nordenex.quwensdk.ui.act.ContentActivity;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;
import com.nordenex.quwensdk.utils.DateUtils;
import com.nordenex.quwensdk.utils.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The partner app's links: launchApp by what the content server's open target says; the action logs it posts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class DordafenShareManagerTest {

    private Application app;
    private FragmentActivity activity;

    /**
     * ApiClient's queue is a static the test JVM keeps: a request whose answer an earlier test left undelivered would
     * hold back every later request to the same URL, so a test that waits for such an answer starts from a new queue.
     */
    public static void newApiQueue() throws Exception {
        Field queue = ApiClient.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        newApiQueue();
        app = readyForDownloads();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @Test
    public void launchAppDownloadsTheApkOpensThePageOrOpensTheInstalledApp() throws Exception {
        DordafenShareManager manager = DordafenShareManager.getInstance();

        manager.launchApp(activity, 6, null);
        Intent install = nextStartedActivity();
        File apk = new File(StorageUtils.getDownloadDir(app), "nordenex_" + DateUtils.formatDate(new Date(), "yyyyMMdd") + ".apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        manager.launchApp(activity, 5, null);
        Intent page = nextStartedActivity();
        assertEquals(ContentActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(TimelineWebFragment.class.getName(), page.getStringExtra("FRG_NAME"));
        assertEquals("https://sdk.example/page/dordafen", page.getBundleExtra("FRG_BUNDLE").getString("WEB_PAGE_URL"));

        PackageInfo hepai = new PackageInfo();
        hepai.packageName = "com.nordenex.hepaiandroid";
        shadowOf(app.getPackageManager()).installPackage(hepai);
        manager.launchApp(activity, 6, null);
        Intent open = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("nordenex://main", open.getDataString());
        assertEquals("com.nordenex.hepaiandroidnew.ui.act.SchemaActivity", open.getComponent().getClassName());
    }

    @Test
    public void detailTabAndInstallLogsReachTheActionLog() throws Exception {
        DordafenShareManager manager = DordafenShareManager.getInstance();
        manager.logDetail(808, "m101", "8", "81");
        manager.logTab(701, "8", null, "3", null);
        manager.logInstallState(activity, 1200, 11, false);

        List<String> expected = Arrays.asList("{\"t\":\"808\",\"from\":\"2\",\"id\":\"m101\",\"tag_class\":\"8\",\"sub_class\":\"81\"}",
                "{\"t\":\"701\",\"pos1\":\"3\",\"tag_class\":\"8\"}", "{\"t\":\"1200\",\"is_installed\":\"0\",\"type\":\"11\"}");
        idleUntil(() -> actionLog().containsAll(expected));
        assertTrue(actionLog().toString(), actionLog().containsAll(expected));
    }

    /** The logs the content server was sent, from its GET /action/log. */
    private static List<String> actionLog() {
        List<String> logs = new ArrayList<>();
        try (InputStreamReader in = new InputStreamReader(new URL("https://sdk.example/action/log").openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement log : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                logs.add(log.toString());
            }
        } catch (Exception e) {
            // not answered yet
        }
        return logs;
    }
}
