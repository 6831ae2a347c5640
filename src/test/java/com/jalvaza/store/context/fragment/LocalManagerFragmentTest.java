package com.jalvaza.store.context.fragment;

import static com.calroza.adsdk.StandIn.until;
import static com.jalvaza.store.context.LocalThemeManagerTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.StoreGallery;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.LocalDevice;
import com.jalvaza.store.context.ResourceDetail;
import com.jalvaza.store.context.ThemeNotinsPreviewer;
import com.jalvaza.store.context.WallpaperDownPreview;
import com.jalvaza.store.context.localmanager.livewallpaper.ThemeListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LocalManagerFragmentTest {

    @Test
    public void listsDownloadedWallpapersAndThemesDeletesThemAndAppliesATheme() throws Exception {
        final FragmentActivity store = StoreDevice.start();
        StoreGallery gallery = StoreGallery.register();
        File dir = LocalDevice.wallpapers("301", "302");
        for (File picture : dir.listFiles()) {
            gallery.pictures.add(picture.getPath());
        }
        // a theme downloaded from its detail
        final File theme = new File(StoreConfig.themesDir + "103猫咪.brt");
        final ResourceDetail detail = Robolectric.buildActivity(ResourceDetail.class, new Intent().putExtra("ResourceId", 103))
                .setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "猫咪".equals(((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
            }
        });
        detail.findViewById(R.id.detail_download).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return theme.exists();
            }
        });
        LocalManagerFragment manager = new LocalManagerFragment();
        store.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, manager).commitNow();
        final View root = manager.getView();

        // the wallpapers, after the "more wallpapers" item; two picked in edit mode are deleted
        GridView wallpapers = grid(root, R.id.gv_wallpaper_list);
        until(count(wallpapers, 3));
        root.findViewById(R.id.local_delete_image).dispatchTouchEvent(
                MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        wallpapers.getChildAt(1).findViewById(R.id.checkbox).performClick();
        root.findViewById(R.id.ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(count(wallpapers, 2));
        assertEquals(1, dir.list().length);
        assertEquals(Arrays.asList(dir.listFiles()[0].getPath()), gallery.pictures);

        // the one left opens in the preview, which sets it as the wallpaper
        wallpapers.performItemClick(wallpapers.getChildAt(1), 1, 1);
        Intent preview = shadowOf(store).getNextStartedActivity();
        assertEquals(WallpaperDownPreview.class.getName(), preview.getComponent().getClassName());
        final WallpaperDownPreview down = Robolectric.buildActivity(WallpaperDownPreview.class, preview).setup().get();
        assertEquals("1/1", ((TextView) down.findViewById(R.id.tv_num)).getText().toString());
        down.findViewById(R.id.set_wallpaper).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(WallpaperManager.getInstance(down)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });

        // the downloaded theme, shown by its name and previews, handed to the 3D launcher as a file, then deleted
        GridView themes = themes(manager);
        until(count(themes, 1));
        assertEquals("猫咪", ((TextView) themes.getChildAt(0).findViewById(R.id.item_theme_name)).getText().toString());
        themes.performItemClick(themes.getChildAt(0), 0, 0);
        Intent shown = shadowOf(store).getNextStartedActivity();
        assertEquals(ThemeNotinsPreviewer.class.getName(), shown.getComponent().getClassName());
        ThemeNotinsPreviewer previewer = Robolectric.buildActivity(ThemeNotinsPreviewer.class, shown).setup().get();
        assertEquals(2, ((ViewGroup) previewer.findViewById(R.id.theme_previews)).getChildCount());
        // with no 3D launcher, 确定 in the dialog downloads it and offers its install
        themes.getChildAt(0).findViewById(R.id.item_theme_apply).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(store).peekNextStartedActivity() != null;
            }
        });
        Intent install = shadowOf(store).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(StoreConfig.appsDir + "launcher3D.apk").isFile());
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.jalvaza.launcher2";
        launcher.versionCode = 80;
        shadowOf(store.getPackageManager()).installPackage(launcher);
        themes.getChildAt(0).findViewById(R.id.item_theme_apply).performClick();
        assertEquals(theme.getPath(), shadowOf(store).getNextStartedActivity().getStringExtra("themeFile"));
        themes.getChildAt(0).findViewById(R.id.item_theme_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(theme.exists());
        until(count(themes, 0));
    }

    /** The grid of the local tab's themes page. */
    public static GridView themes(LocalManagerFragment manager) {
        ((ViewPager) manager.getView().findViewById(R.id.localmanager_view_pager)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView themes = null;
        for (Fragment page : manager.getChildFragmentManager().getFragments()) {
            if (page instanceof ThemeListFragment) {
                themes = ((ThemeListFragment) page).themeGrid;
            }
        }
        return themes;
    }

    /** The page's grid, once the pager has laid out its page. */
    static GridView grid(final View root, final int id) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                View grid = root.findViewById(id);
                return grid != null && grid.isShown();
            }
        });
        return (GridView) root.findViewById(id);
    }
}
