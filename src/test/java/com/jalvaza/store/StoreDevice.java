package com.jalvaza.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/** Test help for the store: the device's mounted storage, the config read from it, and the main screen started. */
public final class StoreDevice {

    /** Mounts the external storage as a volume with free space and reads the store's config from the device again. */
    public static Application mount() {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", root, "sd", UserHandle.getUserHandleForUid(0),
                Environment.MEDIA_MOUNTED).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(root, 1000, 1000, 1000);
        StoreConfig.init(app);
        return app;
    }

    /** The main screen, which holds the store's request queue. */
    public static ShowWallpaperFragmentActivty start() {
        mount();
        return Robolectric.buildActivity(ShowWallpaperFragmentActivty.class).setup().get();
    }
}
