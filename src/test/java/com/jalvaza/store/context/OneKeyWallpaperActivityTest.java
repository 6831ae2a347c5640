package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;

import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class OneKeyWallpaperActivityTest {

    @Test
    public void setsTheNextRandomWallpaperFromTheServer() throws Exception {
        final Application app = StoreDevice.mount();
        LocalDevice.wifi(app);
        Robolectric.buildActivity(OneKeyWallpaperActivity.class).setup();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return wallpaper(app) != null;
            }
        });
        assertEquals(1, LauncherSettings.getRandomWallpaperIndex(app));
        assertTrue(new File(StoreConfig.brWallpaperDir, "1001.jpg").exists());

        // the next one comes from the list already fetched
        Robolectric.buildActivity(OneKeyWallpaperActivity.class).setup();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return LauncherSettings.getRandomWallpaperIndex(app) == 2;
            }
        });
        assertTrue(new File(StoreConfig.brWallpaperDir, "1002.jpg").exists());
    }

    @Test
    public void offlineItChangesToAnotherLocalWallpaper() throws Exception {
        final Application app = StoreDevice.mount();
        LocalDevice.offline(app);
        LocalDevice.wallpapers("201", "202");
        LauncherSettings.setCurrentWallpaper(app, "201");
        Robolectric.buildActivity(OneKeyWallpaperActivity.class).setup();
        assertEquals("202", LauncherSettings.getCurrentWallpaper(app));
        assertEquals("更换成功", ShadowToast.getTextOfLatestToast());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return wallpaper(app) != null;
            }
        });
    }

    static Bitmap wallpaper(Application app) {
        return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }
}
