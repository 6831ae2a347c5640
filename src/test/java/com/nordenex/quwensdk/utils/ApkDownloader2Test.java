package com.nordenex.quwensdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.nordenex.quwensdk.app.DordafenSDKApplication;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** ApkDownloader2: FileDownloader downloads from the content server with a notification, its control broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloader2Test {

    private static final String APK = "https://sdk.example/apk/hepai.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = readyForDownloads();
    }

    /** The application with the content SDK set up as the app does, FileDownloader's service bound, room on the disk. */
    public static Application readyForDownloads() {
        Application app = RuntimeEnvironment.getApplication();
        DordafenSDKApplication.init(app);
        bindFileDownloadService(app);
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        return app;
    }

    /** The next activity that is started, once one is (10 s at most). */
    public static Intent nextStartedActivity() throws InterruptedException {
        final Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Binds FileDownloader's service (declared in the manifest) in this process, as Android does for the app; once per
     * process, as the service keeps its place in FileDownloader's message flow. Each callback is its own main-looper
     * message, so that what one test leaves undelivered does not hold back the next test's callbacks.
     */
    public static void bindFileDownloadService(Context app) {
        FileDownloader.disableAvoidDropFrame();
        if (FileDownloader.getImpl().isServiceConnected()) {
            return;
        }
        Class<? extends Service> type = FileDownloadService.SeparateProcessService.class;
        Service service = Robolectric.buildService(type).create().get();
        shadowOf((Application) app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(new Intent()));
    }

    @Test
    public void downloadedApkInstallsOnTheInstallBroadcast() throws Exception {
        final String[] done = new String[2];
        ApkDownloader2.downloadWithNotification(app, APK, "hepai.apk", true, false, folder.getRoot() + "/", true,
                new ApkDownloader2.DownloadResultListener() {
                    public void onDownloaded(String url, String path) {
                        done[0] = url;
                        done[1] = path;
                    }
                });
        idleUntil(() -> done[1] != null);
        File apk = new File(folder.getRoot(), "hepai.apk");
        assertEquals(APK, done[0]);
        assertEquals(apk.getPath(), done[1]);
        assertEquals("com.nordenex.hepaiandroid", app.getPackageManager().getPackageArchiveInfo(done[1], 0).packageName);
        assertNull("installs at exit only", shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("com.jalvaza.action.INSTALL_APK"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void pauseAndResumeBroadcastsReachTheTask() throws Exception {
        // the first try stops on a full disk, its task still listening for the notification's broadcasts
        final File full = folder.newFolder("full");
        ShadowStatFs.registerStats(full, 100, 0, 0);
        ApkDownloader2.downloadWithNotification(app, APK, "resumed.apk", true, false, full + "/", false, null);
        idleUntil(() -> FileDownloader.getImpl().getStatus(APK, full + "/resumed.apk") == FileDownloadStatus.error
                && listens("com.jalvaza.action.DOWNLOAD_PAUSE"));

        app.sendBroadcast(new Intent("com.jalvaza.action.DOWNLOAD_PAUSE"));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification paused = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("已暂停，点击继续下载", shadowOf(paused).getContentTitle());

        // the task goes on in its own folder once there is room, with its own flags (no install)
        ShadowStatFs.registerStats(full, 100000, 100000, 100000);
        paused.contentIntent.send();
        idleUntil(() -> FileDownloader.getImpl().getStatus(APK, full + "/resumed.apk") == FileDownloadStatus.completed);
        assertEquals("com.nordenex.hepaiandroid", app.getPackageManager().getPackageArchiveInfo(full + "/resumed.apk", 0).packageName);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private boolean listens(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** Lets the downloader's callbacks arrive on the main looper until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
