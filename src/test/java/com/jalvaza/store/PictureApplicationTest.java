package com.jalvaza.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.jalvaza.gn.R;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureApplicationTest {

    @Test
    public void theAppStartsOnTheStoreScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PictureApplication);
        assertEquals("xbz_m_store020", StoreConfig.channelId);
        assertEquals("com.jalvaza.gn", StoreConfig.getPackageName());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(ShowWallpaperFragmentActivty.class.getName(), launcher.activityInfo.name);

        ShowWallpaperFragmentActivty store = Robolectric.buildActivity(ShowWallpaperFragmentActivty.class).setup().get();
        assertSame(store, ShowWallpaperFragmentActivty.getInstance());
        assertNotNull(ShowWallpaperFragmentActivty.requestQueue);
        assertSame(ShowWallpaperFragmentActivty.menuDrawer, store.findViewById(R.id.menu_drawer));
    }
}
