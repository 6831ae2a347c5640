package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.zzb.screenlock.ScreenLockActivity;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.StoreGallery;
import com.jalvaza.store.adapter.CommentAdapter;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreviewActivityTest {

    @Test
    public void pagesLoadsMoreSetsCollectsCommentsAndHandsThePictureToTheLockScreen() throws Exception {
        PackageCache.userInfo = null;
        // the main screen's newest wallpapers open the preview on their second wallpaper
        final WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                WallpaperListsTest.openSecondNewest(StoreDevice.start())).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.resource_title);
        assertEquals(name(1), title.getText().toString());

        // paged on to the end, the list's next page comes in
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        final int given = pager.getAdapter().getCount();
        for (int i = 2; i < given; i++) {
            pager.setCurrentItem(i, false);
        }
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() > given;
            }
        });
        // at the end of the whole list, the last page is told
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        assertEquals(activity.getString(R.string.last_pag), ShadowToast.getTextOfLatestToast());
        pager.setCurrentItem(given, false);
        assertEquals(name(given), title.getText().toString());
        final WallpaperResource shown = (WallpaperResource) WallpaperPreviewActivity.resourceList.get(given);

        // downloaded and set as the wallpaper
        StoreGallery gallery = StoreGallery.register();
        activity.findViewById(R.id.download).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null;
            }
        });
        assertTrue(gallery.pictures.contains(StoreConfig.brWallpaperDir + shown.id + ".jpg"));
        // a wallpaper downloaded once is not downloaded again
        activity.findViewById(R.id.download_arrow).performClick();
        assertEquals(activity.getString(R.string.file_has_exist), ShadowToast.getTextOfLatestToast());

        // collecting asks a logged-out user to log in
        activity.findViewById(R.id.btn_jump_live).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您需要登录之后才能收藏资源", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        StoreDevice.login();
        activity.findViewById(R.id.btn_jump_live).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(activity.favoriteButton.isSelected());

        // a comment is posted and shown under the wallpaper
        activity.findViewById(R.id.comment_wallpaper).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_content)).setText("好美的壁纸");
        reply.findViewById(R.id.reply_submit).performClick();
        final ListView comments = (ListView) pager.findViewWithTag(shown.id);
        until(new Callable<Boolean>() {
            public Boolean call() {
                CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
                return adapter.getCount() == 1 && "好美的壁纸".equals(((TextView) adapter.getView(0, null, comments)
                        .findViewById(R.id.content)).getText().toString());
            }
        });

        // paged away and back, it shows as collected, as the server flags it; then taken back
        pager.setCurrentItem(given - 1, false);
        pager.setCurrentItem(given, false);
        assertTrue(activity.favoriteButton.isSelected());
        activity.findViewById(R.id.btn_jump_live).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "已取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        // the picture goes to the lock screen: drawing over other apps not allowed, the app checks for the permission
        // (granted here) and opens the lock screen
        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(24, Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        setAsLockScreen(activity);
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/screenLock", "tmpFile.png").exists());
        assertEquals("设置锁屏成功", ShadowToast.getTextOfLatestToast());
        // drawing over other apps allowed, the lock screen opens at once
        shadowOf(appOps).setMode(24, Binder.getCallingUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        setAsLockScreen(activity);
        // offline, it is refused
        LocalDevice.offline(activity);
        activity.findViewById(R.id.download_lock_wallpaper).performClick();
        assertEquals(activity.getString(R.string.err_retry), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkOpensTheWallpaperItNamesWithNoStoreRunning() throws Exception {
        WallpaperPreviewActivity.resourceList = new ArrayList<Resource>();
        WallpaperPreviewActivity activity = Robolectric.buildActivity(WallpaperPreviewActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("xbz://wallpaper?resourceId=203"))).setup().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 1 && pager.findViewWithTag(203) != null;
            }
        });
        assertEquals("森林", name(0));
    }

    /** Taps "set as lock screen" and waits for the lock screen to be opened. */
    private static void setAsLockScreen(final WallpaperPreviewActivity activity) throws Exception {
        activity.findViewById(R.id.download_lock_wallpaper).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(activity).getNextStartedActivity();
                return next != null && ScreenLockActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
    }

    private static String name(int position) {
        return ((WallpaperResource) WallpaperPreviewActivity.resourceList.get(position)).name;
    }
}
