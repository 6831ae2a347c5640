package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.until;
import static com.jalvaza.store.context.LocalThemeManagerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.br.quanotra.LaunchActivity;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.localmanager.livewallpaper.LiveWallpaperFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperActivityTest {

    @Test
    public void listsDownloadedLiveWallpapersOpensAndDeletesThem() throws Exception {
        Application app = StoreDevice.mount();
        File apk = new File(StoreConfig.liveWallpaperDir, "lu.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/aapt/lu.zip").toPath(), apk.toPath());

        // opened by name, as the live-wallpaper preview's "more" button does
        Intent more = new Intent().setClassName(app.getPackageName(), "com.jalvaza.store.context.LiveWallpaperActivity");
        Activity activity = Robolectric.buildActivity(LiveWallpaperActivity.class, more).setup().get();
        GridView grid = LiveWallpaperFragment.getInstance().gridView;
        until(count(grid, 1));
        assertEquals("com.jalvaza.livewallpaper.lu", ((com.jalvaza.store.theme.api.ThemeResource) grid.getItemAtPosition(0))
                .getPackageName());

        grid.getChildAt(0).findViewById(R.id.item_theme_apply).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(apk.getPath(), preview.getStringExtra("apk_path"));

        grid.getChildAt(0).findViewById(R.id.item_theme_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(apk.exists());
        until(count(grid, 0));
    }
}
