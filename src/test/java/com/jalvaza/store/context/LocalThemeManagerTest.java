package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalThemeManagerTest {

    public static final String SNOW = "com.jalvaza.theme.snow";

    @Test
    public void listsInstalledAndDownloadedThemesAppliesAndDeletesThem() throws Exception {
        final Application app = StoreDevice.mount();
        File apk = downloadedTheme();
        installTheme(app, apk);
        final LocalThemeManager manager = Robolectric.buildActivity(LocalThemeManager.class).setup().get();
        ViewPager pages = (ViewPager) manager.findViewById(R.id.local_theme_manager_view_pager);
        List<View> pageViews = ((LocalThemeManager.ThemePagerAdapter) pages.getAdapter()).views;
        final GridView installed = (GridView) pageViews.get(0).findViewById(R.id.theme_list_grid);
        final GridView downloaded = (GridView) pageViews.get(1).findViewById(R.id.theme_list_grid);
        until(count(installed, 1));
        assertEquals("雪夜", ((com.jalvaza.store.theme.api.ThemeResource) installed.getItemAtPosition(0)).getName());

        // applied without the 3D launcher, the theme starts itself
        installed.getChildAt(0).findViewById(R.id.item_theme_apply).performClick();
        Intent started = shadowOf(manager).getNextStartedActivity();
        assertEquals(new ComponentName(SNOW, SNOW + ".Theme"), started.getComponent());

        // uninstalled, it moves to the downloaded page
        shadowOf(app.getPackageManager()).deletePackage(SNOW);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + SNOW)));
        until(count(installed, 0));
        until(count(downloaded, 1));

        // where a new manager finds it in the theme folder; its file is shown in the previewer and deleted there
        LocalThemeManager next = Robolectric.buildActivity(LocalThemeManager.class).setup().get();
        ViewPager nextPages = (ViewPager) next.findViewById(R.id.local_theme_manager_view_pager);
        nextPages.setCurrentItem(1);
        until(count((GridView) ((LocalThemeManager.ThemePagerAdapter) nextPages.getAdapter()).views.get(1)
                .findViewById(R.id.theme_list_grid), 1));
        downloaded.performItemClick(downloaded.getChildAt(0), 0, 0);
        Intent preview = shadowOf(manager).getNextStartedActivity();
        assertEquals(ThemeNotinsPreviewer.class.getName(), preview.getComponent().getClassName());
        ThemeNotinsPreviewer previewer = Robolectric.buildActivity(ThemeNotinsPreviewer.class, preview).setup().get();
        previewer.findViewById(R.id.theme_delete).performClick();
        assertFalse(apk.exists());
        until(count(downloaded, 0));
    }

    @Test
    public void fromTheMenuADownloadedThemeIsDeletedOnceConfirmedAndAThemeIsUsedThroughTheLauncher() throws Exception {
        ShowWallpaperFragmentActivty store = StoreDevice.start();
        File apk = downloadedTheme();
        LocalThemeManager manager = fromMenu(store);
        ViewPager pages = (ViewPager) manager.findViewById(R.id.local_theme_manager_view_pager);
        pages.setCurrentItem(1);
        GridView downloaded = (GridView) ((LocalThemeManager.ThemePagerAdapter) pages.getAdapter()).views.get(1)
                .findViewById(R.id.theme_list_grid);
        until(count(downloaded, 1));
        downloaded.getChildAt(0).findViewById(R.id.item_theme_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(manager.getString(R.string.ensure_delete_theme), shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(count(downloaded, 0));
        assertFalse(apk.exists());

        // with the 3D launcher installed, an installed theme is handed to it, a wait shown until it is applied
        installTheme(store.getApplication(), new File("target/aapt/theme.apk"));
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = StoreConfig.launcherPackages[0];
        shadowOf(store.getPackageManager()).installPackage(launcher);
        LocalThemeManager using = fromMenu(store);
        GridView installed = (GridView) ((LocalThemeManager.ThemePagerAdapter) ((ViewPager) using
                .findViewById(R.id.local_theme_manager_view_pager)).getAdapter()).views.get(0).findViewById(R.id.theme_list_grid);
        until(count(installed, 2)); // the launcher's own theme first
        assertEquals(SNOW, ((com.jalvaza.store.theme.api.ThemeResource) installed.getItemAtPosition(1)).getPackageName());
        installed.getChildAt(1).findViewById(R.id.item_theme_apply).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof ProgressDialog && wait.isShowing());
        Intent toLauncher = shadowOf(using).getNextStartedActivity();
        assertEquals(new ComponentName(launcher.packageName, "com.jalvaza.launcher3d.Launcher"), toLauncher.getComponent());
        assertEquals(SNOW, toLauncher.getStringExtra("theme"));
        // the launcher is given two seconds, then the manager closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(using.isFinishing());
        assertFalse(wait.isShowing());
        assertEquals(using.getString(R.string.theme_use_finish), ShadowToast.getTextOfLatestToast());
    }

    /** The local themes, opened from the main screen's side menu. */
    private static LocalThemeManager fromMenu(ShowWallpaperFragmentActivty store) {
        ListView menu = (ListView) store.findViewById(R.id.menu_list);
        menu.performItemClick(null, 2, 2);
        return Robolectric.buildActivity(LocalThemeManager.class, shadowOf(store).getNextStartedActivity()).setup().get();
    }

    /** The test theme APK, downloaded into the store's theme folder. */
    public static File downloadedTheme() throws Exception {
        File apk = new File(StoreConfig.themesDir, "snow.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/aapt/theme.apk").toPath(), apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return apk;
    }

    /** Installs the theme APK as a package whose activity answers the launcher's theme action and starts it. */
    public static void installTheme(Application app, File apk) {
        PackageInfo info = new PackageInfo();
        info.packageName = SNOW;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SNOW;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.installPackage(info);
        ComponentName theme = new ComponentName(SNOW, SNOW + ".Theme");
        packages.addActivityIfNotPresent(theme);
        IntentFilter action = new IntentFilter("com.jalvaza.launcher.ACTION_THEME");
        action.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(theme, action);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(theme, main);
    }

    public static Callable<Boolean> count(final GridView grid, final int items) {
        return new Callable<Boolean>() {
            public Boolean call() {
                grid.measure(0, 0);
                grid.layout(0, 0, 480, 800);
                return grid.getCount() == items && grid.getChildCount() == items;
            }
        };
    }
}
