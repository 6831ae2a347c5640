package com.jalvaza.store.theme.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.LauncherSettings;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.theme.api.ThemeResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private final String apk = new File("target/aapt/theme.apk").getAbsolutePath();

    @Test
    public void aThemeFileShowsItsNameAndPreviews() {
        ThemeResource theme = ThemeLoader.loadThemeFromFile(StoreDevice.mount(), "com.jalvaza.theme.snow", apk);
        assertEquals("雪夜", theme.getName());
        assertEquals(2, theme.getPreviews().size());
        assertEquals(36, theme.getPreview(36).getWidth());
    }

    @Test
    public void applyingHandsTheFileToTheLauncherOrOffersTheLauncher() {
        Activity activity = StoreDevice.start();
        ThemeManager.applyThemeFile(activity, "com.jalvaza.theme.snow", apk);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("使用主题需要3D桌面组件的支持，是否立即启用3D桌面？",
                ((TextView) offer.findViewById(R.id.switche_text)).getText().toString());

        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.jalvaza.launcher2";
        launcher.versionCode = 80;
        shadowOf(activity.getPackageManager()).installPackage(launcher);
        ThemeManager.applyThemeFile(activity, "com.jalvaza.theme.snow", apk);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertEquals("com.jalvaza.launcher2", started.getPackage());
        assertEquals(apk, started.getStringExtra("themeFile"));
        assertEquals("com.jalvaza.theme.snow", LauncherSettings.getCurrentTheme(activity));
    }
}
