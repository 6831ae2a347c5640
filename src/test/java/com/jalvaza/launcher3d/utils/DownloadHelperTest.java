package com.jalvaza.launcher3d.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.nordenex.quwensdk.utils.ApkDownloader2Test;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadsWithItsNotificationAndPausesAndResumes() throws Exception {
        // what the device gives: the downloader's service bound in this process, and free space
        FileDownloader.setup(app);
        ApkDownloader2Test.bindFileDownloadService(app);
        ShadowStatFs.registerStats(app.getCacheDir(), 1000, 1000, 1000);

        final String url = "http://d2.download.example/app.apk";
        final File file = new File(app.getCacheDir(), "app.apk");
        DownloadHelper.download(app, url, "app.apk");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pauseReceivers() == 1;
            }
        });

        app.sendBroadcast(new Intent("com.jalvaza.action.DOWNLOAD_PAUSE"));
        final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return FileDownloader.getImpl().getStatus(url, file.getPath()) == FileDownloadStatus.paused;
            }
        });
        Notification paused = notifications.getAllNotifications().get(0);
        assertEquals("已暂停，点击继续下载", shadowOf(paused).getContentTitle());
        assertFalse(file.exists());

        paused.contentIntent.send();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return file.exists() && pauseReceivers() == 0;
            }
        });
        assertEquals(new File("target/aapt/resources.ap_").length(), file.length());
        assertEquals("the notification goes when the download is done", 0, notifications.size());
    }

    private int pauseReceivers() {
        int count = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction("com.jalvaza.action.DOWNLOAD_PAUSE")) {
                count++;
            }
        }
        return count;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }
}
