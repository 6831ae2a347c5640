package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.FdImageDecoder;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.fragment.LocalManagerFragment;
import com.jalvaza.store.context.fragment.LocalManagerFragmentTest;
import com.jalvaza.store.network.NetworkChangeReceiverTest;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.jalvaza.store.view.DiyViewPaper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FdImageDecoder.class)
public class DiyMakeActivityTest {

    @Before
    @After
    public void forgetFileProviderPaths() throws Exception {
        StoreDevice.forgetFileProvider();
    }

    @Test
    public void makesAThemeOfACroppedPictureAnIconSetAndADockOnTheServer() throws Exception {
        ShowWallpaperFragmentActivty store = StoreDevice.start();
        Application app = store.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(NetworkChangeReceiverTest.network(ConnectivityManager.TYPE_WIFI, "WIFI"));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StoreDevice.login();
        DiyWallpaperActivityTest.fileProvider();
        final DiyMakeActivity make = Robolectric.buildActivity(DiyMakeActivity.class).setup().get();
        final List<View> pages = ((DiyMakeActivity.DiyPagerAdapter) ((DiyViewPaper) make.findViewById(R.id.view_pager))
                .getAdapter()).views;

        // the picture: picked from the gallery, cropped, and handed back through the lock-screen DIY screen
        make.findViewById(R.id.wallpaper_select).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(make).getNextStartedActivityForResult();
        DiyWallpaperActivity diy = Robolectric.buildActivity(DiyWallpaperActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(diy).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(diy).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(DiyWallpaperActivityTest.picture(400, 300)));
        DiyWallpaperActivityTest.crop(diy);
        diy.findViewById(R.id.save).performClick();
        shadowOf(make).receiveResult(pick.intent, shadowOf(diy).getResultCode(), shadowOf(diy).getResultIntent());
        make.findViewById(R.id.next).performClick();

        // the icon set, then the dock
        choose(pages.get(1));
        choose(pages.get(2));
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                // the last step shows the cropped picture
                return ((ImageView) pages.get(3).findViewById(R.id.preview_behind_1)).getDrawable() != null;
            }
        });
        ((EditText) pages.get(3).findViewById(R.id.diy_name_et)).setText("我的猫");
        while (shadowOf(make).getNextStartedActivity() != null) {
            // the screens started so far
        }
        pages.get(3).findViewById(R.id.diy_create_bt).performClick();

        JSONObject created = report("api.wallstore.example", "title", "我的猫");
        assertEquals("301", created.getString("ico_id"));
        assertEquals("401", created.getString("yp_id"));
        assertEquals("0", created.getString("wallpaper_id"));
        assertFalse(created.getString("wallpaper_url").isEmpty());
        // the theme is packed, then its detail opens
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(make).peekNextStartedActivity() != null;
            }
        });
        Intent detail = shadowOf(make).getNextStartedActivity();
        assertEquals(ResourceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("diy_recourse", 0));
        // which shows the new theme and its maker
        final ResourceDetail shown = Robolectric.buildActivity(ResourceDetail.class, detail).setup().get();
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                return "我的猫".equals(((TextView) shown.findViewById(R.id.detail_name)).getText().toString());
            }
        });
        assertEquals("小雪", ((TextView) shown.findViewById(R.id.detail_author)).getText().toString());
        // downloaded there, it is listed on the local themes page under its name
        final File theme = new File(StoreConfig.themesDir + detail.getIntExtra("ResourceId", 0) + "我的猫.brt");
        shown.findViewById(R.id.detail_download).performClick();
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                return theme.exists();
            }
        });
        LocalManagerFragment manager = new LocalManagerFragment();
        store.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, manager).commitNow();
        GridView themes = LocalManagerFragmentTest.themes(manager);
        StoreDevice.until(LocalThemeManagerTest.count(themes, 1));
        assertEquals("我的猫", ((TextView) themes.getChildAt(0).findViewById(R.id.item_theme_name)).getText().toString());
    }

    @Test
    public void aUserPastTheirThemeLimitIsToldSoAndTheMakerCloses() throws Exception {
        StoreDevice.start();
        StoreDevice.login();
        // registered 2017-01-05: 10 themes, one more a week since
        PackageCache.userInfo.user_theme_count = "1000";
        DiyMakeActivity make = Robolectric.buildActivity(DiyMakeActivity.class).setup().get();
        AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(limit).getMessage().toString().contains("您当前已制作主题数：1000"));
        limit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(make.isFinishing());
    }

    /** Waits for the step's list, picks its first item and goes on. */
    private static void choose(View step) throws Exception {
        final GridView grid = (GridView) step.findViewById(R.id.icon_gridview);
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 0;
            }
        });
        grid.performItemClick(null, 0, 0);
        step.findViewById(R.id.icon_next).performClick();
    }
}
