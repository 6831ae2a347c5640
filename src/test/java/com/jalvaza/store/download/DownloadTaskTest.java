package com.jalvaza.store.download;

import static com.calroza.adsdk.StandIn.report;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.StoreGallery;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    @Test
    public void aThemeDownloadsIntoTheThemesFolderAndResumesAfterAStop() throws Exception {
        Application app = StoreDevice.mount();
        Resource theme = new Gson().fromJson(StoreApiUrls.fetchThemeList(app, StoreConfig.deviceId, "themeslist", "", "", "",
                1, 1, 50054, "", "", 0, ""), ResourceList.class).list.get(0);

        // a download stopped halfway leaves its part in the folder
        byte[] apk = Files.readAllBytes(Paths.get("target/aapt/themes/101.apk"));
        File part = new File(StoreConfig.themesDir + "101雪夜");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), Arrays.copyOf(apk, apk.length / 2));

        File done = new File(StoreConfig.themesDir + "101雪夜.brt");
        DownloadTaskFactory.createThemeDownload(app, theme).run();
        assertArrayEquals(apk, Files.readAllBytes(done.toPath()));
        assertEquals("101雪夜.brt", PackageCache.apkFileNames.get("com.jalvaza.theme.snow"));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("con.jalvaza.launcher.action.DOWNLOAD_SUCCESS_THEME", last.getAction());
        assertEquals("com.jalvaza.theme.snow", last.getStringExtra("package_name"));
    }

    @Test
    public void aWallpaperIsSavedAnnouncedAndReported() throws Exception {
        Activity activity = StoreDevice.start();
        StoreGallery gallery = StoreGallery.register();
        new WallpaperDownloader(201, "远山", "远山", "http://i1.resources.example/wallpaper/201.jpg", activity).run();
        File saved = new File(StoreConfig.brWallpaperDir + "远山.jpg");
        assertTrue(saved.exists());
        assertEquals(saved.getPath(), gallery.pictures.get(0));
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER", sent.getAction());
        assertEquals("远山", sent.getStringExtra("fileName"));
        assertEquals("paperdown", report("api.wallstore.example", "id", "201").getString("name"));
    }
}
