package com.br.quanotra;

import static com.calroza.adsdk.StandIn.until;
import static com.jalvaza.store.context.LocalThemeManagerTest.count;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.jalvaza.livewallpaper.template.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.localmanager.livewallpaper.LiveWallpaperFragment;

import org.andengine.entity.Entity;
import org.andengine.entity.d.a_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private LaunchActivity launch() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class)
                .putExtra("apk_path", new File("target/aapt/lu.zip").getAbsolutePath());
        return Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheTemplateFromTheResourceApkIntoTheScene() {
        LaunchActivity activity = launch();
        org.andengine.entity.b.e scene = ReflectionHelpers.getField(activity, "layer");

        // background, snow (zindex 1) and the star (zindex 2), sorted
        assertEquals(3, scene.children.size());
        Entity background = scene.children.get(0);
        assertEquals(470f / 640, background.scaleX, 1e-4);
        org.andengine.entity.a.c_2 snow = (org.andengine.entity.a.c_2) scene.children.get(1);
        assertTrue(snow.emitter instanceof org.andengine.entity.a.a.g);
        assertEquals(2, snow.initializers.size());
        assertEquals(1, snow.particleModifiers.size());
        a_2 star = (a_2) scene.children.get(2);
        assertEquals(4, ((org.andengine.opengl.texture.b.f) star.textureRegion).columns);
        assertArrayEquals(new long[] {100, 100, 100, 100}, star.frameDurations);
        assertTrue(star.loop);

        org.andengine.entity.modifier.e loop = star.modifiers.get(0);
        assertTrue(loop instanceof org.andengine.entity.modifier.f);
        org.andengine.entity.modifier.e sequence = loop.modifiers[0];
        assertTrue(sequence instanceof org.andengine.entity.modifier.m);
        assertTrue(sequence.modifiers[0] instanceof org.andengine.entity.modifier.h);
        assertTrue(sequence.modifiers[1] instanceof org.andengine.entity.modifier.a_2);
        assertEquals(3, activity.o().textures.size());

        // touching the background plays its actions on the star: a rotation, then the frames once
        scene.touchAreas.get(0).a(null, 0, 0);
        assertTrue(star.modifiers.get(1) instanceof org.andengine.entity.modifier.k);
        assertArrayEquals(new long[] {50, 50, 50, 50}, star.frameDurations);
        assertTrue(!star.loop);
    }

    @Test
    public void setWallpaperFromTheLocalManagerSetsTheLiveWallpaperThatShowsTheApk() throws Exception {
        // the store's local manager, 动态壁纸: the downloaded APK's apply button opens the preview
        FragmentActivity store = StoreDevice.start();
        File apk = new File(StoreConfig.liveWallpaperDir, "lu.apk");
        apk.getParentFile().mkdirs();
        Files.copy(new File("target/aapt/lu.zip").toPath(), apk.toPath());
        LocalManagerFragment manager = new LocalManagerFragment();
        store.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, manager).commitNow();
        ((ViewPager) manager.getView().findViewById(R.id.localmanager_view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = LiveWallpaperFragment.getInstance().gridView;
        until(count(grid, 1));
        grid.getChildAt(0).findViewById(R.id.item_theme_apply).performClick();
        ActivityController<LaunchActivity> preview = Robolectric.buildActivity(LaunchActivity.class,
                shadowOf(store).getNextStartedActivity()).setup();

        // 设置壁纸: the system's chooser finds the component it is handed among the wallpaper services and sets it
        preview.get().findViewById(R.id.btn_setwallpaper2).performClick();
        Intent chooser = shadowOf(preview.get()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        ComponentName named = chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        ResolveInfo service = store.getPackageManager().resolveService(
                new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(named.getPackageName()), 0);
        assertEquals(named.getClassName(), service.serviceInfo.name);
        shadowOf(store.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(store).setWallpaperComponent(named);
        preview.pause().resume();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());

        // the wallpaper's engine builds the scene of that APK: background, snow and star
        LiveWallpaperService.SceneEngine engine = (LiveWallpaperService.SceneEngine) Robolectric
                .buildService(LiveWallpaperService.class).create().get().onCreateEngine();
        engine.onCreate(null);
        assertEquals(3, engine.scene.children.size());

        // the system restarts the wallpaper in a new process: it still shows the APK that was set
        ReflectionHelpers.setStaticField(WallpaperPath.class, "apkPath", null);
        ReflectionHelpers.setStaticField(SceneLoader.class, "instance", null);
        engine = (LiveWallpaperService.SceneEngine) Robolectric
                .buildService(LiveWallpaperService.class).create().get().onCreateEngine();
        engine.onCreate(null);
        assertEquals(3, engine.scene.children.size());
    }

    @Test
    public void moreOpensTheStoreElseAsksToInstallIt() {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.btn_morepaper2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.jalvaza.store.context.LiveWallpaperActivity", intent.getComponent().getClassName());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).removePackage(app.getPackageName());
        activity.findViewById(R.id.btn_morepaper2).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void shareSendsTheShareText() {
        LaunchActivity activity = launch();
        activity.findViewById(R.id.btn_share2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT).contains("秀壁纸"));
    }
}
