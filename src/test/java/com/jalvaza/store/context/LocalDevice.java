package com.jalvaza.store.context;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvaza.store.config.StoreConfig;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test help for the store's local screens: the device's network, and wallpapers already downloaded. */
public final class LocalDevice {

    public static void wifi(Context context) {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** No network connected: the active one and every type are down. */
    public static void offline(Context context) {
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : network.getAllNetworkInfo()) {
            shadowOf(network).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        shadowOf(network).setActiveNetworkInfo(null);
    }

    /** Pictures saved in the store's wallpaper folder under these names; answers the folder. */
    public static File wallpapers(String... names) throws IOException {
        File dir = new File(StoreConfig.brWallpaperDir);
        dir.mkdirs();
        for (String name : names) {
            FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"));
            Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        }
        return dir;
    }
}
