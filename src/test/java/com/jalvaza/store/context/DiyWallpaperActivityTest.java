package com.jalvaza.store.context;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.StoreGallery;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.crop.CropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DiyWallpaperActivityTest {

    /** FileProvider keeps the directories of the first app that used it; each test's app has its own. */
    @Before
    @After
    public void forgetFileProviderPaths() throws Exception {
        StoreDevice.forgetFileProvider();
    }

    @Test
    public void cropsAPictureAndSavesItIntoTheWallpaperFolder() throws Exception {
        StoreDevice.mount();
        StoreGallery gallery = StoreGallery.register();
        fileProvider();
        Intent intent = new Intent().putExtra("diy_wallpaper_type", 1).putExtra("source_uri", picture(400, 300));
        final DiyWallpaperActivity diy = Robolectric.buildActivity(DiyWallpaperActivity.class, intent).setup().get();

        // the crop screen cuts a 9:8 frame out of the picture and hands it back
        crop(diy);

        diy.findViewById(R.id.save).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return saved() != null;
            }
        });
        Bitmap wallpaper = BitmapFactory.decodeFile(saved().getPath());
        assertEquals(270, wallpaper.getWidth());
        assertEquals(240, wallpaper.getHeight());
        assertTrue(gallery.pictures.contains(saved().getPath()));
    }

    @Test
    public void theDecorationsComeFromTheServerAndTheChosenOneIsHandedBack() throws Exception {
        StoreDevice.start();
        DiyDecorateActivity decorate = Robolectric.buildActivity(DiyDecorateActivity.class).setup().get();
        final GridView grid = (GridView) decorate.findViewById(R.id.decorate_grid);
        StoreDevice.until(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() == 2;
            }
        });
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(decorate).getResultCode());
        assertEquals("http://i1.resources.example/diy/decorate/602.png", shadowOf(decorate).getResultIntent().getStringExtra("output"));
    }

    /** The manifest's FileProvider, which the crop screens write their output through. */
    static void fileProvider() {
        ProviderInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveContentProvider("com.jalvaza.gn.fileprovider", PackageManager.GET_META_DATA);
        info.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(info);
    }

    private static File saved() {
        File[] files = new File(StoreConfig.brWallpaperDir).listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    static Uri picture(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }

    /** The crop screen's frame cut out of the picture it was started on, handed back to the screen that started it. */
    static void crop(Activity from) {
        ShadowActivity.IntentForResult crop = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(from).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }
}
