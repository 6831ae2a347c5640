package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.example.zzb.screenlock.ScreenLockActivity;
import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.StoreGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDownPreviewTest {

    @Test
    public void pagesThroughTheDownloadedWallpapersDeletesOneAndHandsOneToTheLockScreen() throws Exception {
        StoreDevice.mount();
        StoreGallery.register();
        File dir = LocalDevice.wallpapers("401", "402", "403");
        // the local manager's list starts with its "more wallpapers" item, which the preview skips
        Intent intent = new Intent().putExtra("position", 1).putStringArrayListExtra("local_wallpaper_list",
                new ArrayList<String>(Arrays.asList("local_wallpaper", "401", "402", "403")));
        final WallpaperDownPreview preview = Robolectric.buildActivity(WallpaperDownPreview.class, intent).setup().get();
        TextView number = (TextView) preview.findViewById(R.id.tv_num);
        assertEquals("2/3", number.getText().toString());
        ((ViewPager) preview.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("3/3", number.getText().toString());

        // deleted after asking: the file goes and the count follows
        preview.findViewById(R.id.delete_wallpaer).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final File deleted = new File(dir, "403.jpg");
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !deleted.exists();
            }
        });
        assertEquals("com.jalvaza.launcher.action.DELETE_SUCCESS_WALLPAPER",
                shadowOf(preview.getApplication()).getBroadcastIntents().get(0).getAction());
        assertEquals("2/2", number.getText().toString());

        // the shown picture goes to the lock screen, which opens once drawing over other apps is allowed
        AppOpsManager appOps = (AppOpsManager) preview.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(24, Binder.getCallingUid(), preview.getPackageName(), AppOpsManager.MODE_ALLOWED);
        preview.findViewById(R.id.download_lock_wallpaper).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(preview).getNextStartedActivity();
                return next != null && ScreenLockActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertTrue(new File(Environment.getExternalStorageDirectory() + "/screenLock", "tmpFile.png").exists());
        assertEquals("设置锁屏成功", ShadowToast.getTextOfLatestToast());
    }
}
