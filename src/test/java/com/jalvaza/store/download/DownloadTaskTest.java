package com.jalvaza.store.download;

import static com.calroza.adsdk.StandIn.report;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.jalvaza.store.StoreApiUrls;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.ResourceList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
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
        byte[] apk = Files.readAllBytes(Paths.get("target/aapt/resources.ap_"));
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
        // the media store of the devices the app targets (API 22), which takes a picture by its path
        final List<String> gallery = new ArrayList<String>();
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Uri insert(Uri uri, ContentValues values) {
                gallery.add(values.getAsString(MediaStore.Images.Media.DATA));
                return ContentUris.withAppendedId(uri, gallery.size());
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            public String getType(Uri uri) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        new WallpaperDownloader(201, "远山", "远山", "http://i1.resources.example/wallpaper/201.jpg", activity).run();
        File saved = new File(StoreConfig.brWallpaperDir + "远山.jpg");
        assertTrue(saved.exists());
        assertEquals(saved.getPath(), gallery.get(0));
        Intent sent = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.jalvaza.launcher.action.DOWNLOAD_SUCCESS_WALLPAPER", sent.getAction());
        assertEquals("远山", sent.getStringExtra("fileName"));
        assertEquals("paperdown", report("api.wallstore.example", "id", "201").getString("name"));
    }
}
