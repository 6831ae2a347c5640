/*
 * Builds Universal Image Loader display options for a numbered style. Every style caches in memory
 * and on disk, honours EXIF orientation and decodes to RGB_565, which uses two bytes per pixel.
 * The styles differ only in their placeholder drawables.
 */
package com.nordenex.quwensdk.utils.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nordenex.quwensdk.R;

public class DisplayOptionsFactory {

    public static DisplayImageOptions createOptions(int tpe) {

        DisplayImageOptions.Builder builder = null;
        // Styles 1 and 3 show the default user image while loading and on failure, and 4 shows no
        // placeholder. Style 5 shows pic_null for both, and any other value, such as 2, shows
        // pic_null only while loading.
        switch (tpe) {
            case 1:
                builder = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnFail(R.drawable.img_def_user)
                        .showImageOnLoading(R.drawable.img_def_user);
                break;
            case 3:
                builder = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnFail(R.drawable.img_def_user)
                        .showImageOnLoading(R.drawable.img_def_user);
                break;
            case 4:
                builder = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true);
                break;
            case 5:
                builder = new DisplayImageOptions.Builder()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .showImageOnFail(R.drawable.pic_null)
                        .showImageOnLoading(R.drawable.pic_null);
                break;
            default:
                builder = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(R.drawable.pic_null);

                break;
        }
        // A new options object is built on each call; callers that reuse a style, like
        // ImageLoaderHelper.init, keep the result.
        DisplayImageOptions domyslny = builder.build();
        return domyslny;
    }
}
