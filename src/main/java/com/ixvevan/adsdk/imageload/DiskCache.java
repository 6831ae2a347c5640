/*
 * Picks one directory for cached image files and maps each key to a file in it by the key's hash
 * code. ImageLoader uses these files as the cache level after memory. The constructor fixes the
 * directory, and clear() empties it.
 */
package com.ixvevan.adsdk.imageload;

import android.content.Context;
import android.os.Environment;

import com.calroza.adsdk.utils.StorageUtils;

import java.io.File;

public class DiskCache {
    private File cacheDir;
    public static String externalPath = Environment
            .getExternalStorageDirectory().getAbsolutePath();

    public DiskCache(Context context) {
        this(context, "image_cache");
    }

    /**
     * When external storage is mounted, path becomes a subdirectory of the StorageUtils cache dir;
     * otherwise the app's internal cache dir is used and path is ignored.
     */
    public DiskCache(Context context, String path) {
        // find the dir to save cached images
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            cacheDir = new File(StorageUtils.getDiskCacheDir(context), path);
        } else
            cacheDir = context.getCacheDir();
        // A plain file with this name would make mkdirs fail, so it is deleted first.
        if(cacheDir.exists() && !cacheDir.isDirectory()){
            cacheDir.delete();
        }
        if (!cacheDir.exists())
            cacheDir.mkdirs();
    }

    public File getCacheFile(String url) {
        String filename = String.valueOf("icon_" + url.hashCode());
        File f = new File(cacheDir, filename);
        return f;

    }

    public void clear() {
        // listFiles gives null if the directory is missing or unreadable; only direct children are
        // deleted.
        File[] files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File f : files)
            f.delete();

    }
}
