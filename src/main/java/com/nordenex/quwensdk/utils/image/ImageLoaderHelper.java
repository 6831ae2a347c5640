/*
 * Configures the shared Universal Image Loader instance and displays images into ImageViews
 * through it. init must run first: it sets up the loader and the two stored option sets. The
 * display methods use those sets or build options per call from DisplayOptionsFactory. Most
 * display paths pass the URL through appendSuffix, which adds a default size suffix to remote URLs
 * that lack one. displayImageMaybeAppend and displayImageFull add the suffix only when asked.
 */
package com.nordenex.quwensdk.utils.image;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class ImageLoaderHelper {

    /**
     * Style 1 options, used by displayImage and displayImageMaybeAppend; null until init runs.
     */
    private static DisplayImageOptions userOptions;
    /**
     * Style 5 options exposed publicly; also set by init.
     */
    public static DisplayImageOptions placeholderOptions;

    public static void init(Context ctx) {
        initConfig(ctx);
        userOptions = DisplayOptionsFactory.createOptions(1);
        placeholderOptions = DisplayOptionsFactory.createOptions(5);

    }

    public static void displayImage(ImageView imageView, String url) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = appendSuffix(url);
        ImageLoader.getInstance().displayImage(displayUrl, imageView, userOptions);

    }


    public static void displayImageWithOptions(ImageView imageView, String url, int tpe) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = appendSuffix(url);
        DisplayImageOptions op = DisplayOptionsFactory.createOptions(tpe);
        ImageLoader.getInstance().displayImage(displayUrl, imageView, op);

    }


    private static boolean checkArgs(ImageView view, String url) {
        return true;
    }

    public static void displayImageMaybeAppend(ImageView imageView, String url, boolean append) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = url;
        if (append)
            displayUrl = appendSuffix(url);

        ImageLoader.getInstance().displayImage(displayUrl, imageView, userOptions);
    }


    public static void displayImageFull(ImageView imageView, String url, boolean append, int tpe, ImageLoadingListener listener, ImageLoadingProgressListener progresslistener) {
        if (!checkArgs(imageView, url)) {
            return;
        }
        String displayUrl = url;
        if (append)
            displayUrl = appendSuffix(url);
        DisplayImageOptions op = DisplayOptionsFactory.createOptions(tpe);
        ImageLoader.getInstance().displayImage(displayUrl, imageView, op, listener, progresslistener);
    }

    private static String appendSuffix(String url) {
        String displayUrl = url;
        if (!TextUtils.isEmpty(displayUrl)) {
            if (displayUrl.startsWith("file")) {
                return displayUrl;
            }

            boolean match = false;
            for (String suffix : new String[]{"!s1", "!s2", "!L1", "!L2"}) {
                if (displayUrl.endsWith(suffix)) {
                    match = true;
                }
            }
            if (!match) {
                // default
                displayUrl += "!s1";
            }
        }
        return displayUrl;
    }

    public static void initConfig(Context context) {
        // Runs loads at thread priority 3, keeps one decoded size per URI in memory, names disk
        // files by the MD5 of the URI, caps the disk cache at 20 * 1024 * 1024 = 20971520 bytes
        // and processes the newest queued task first.
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(20 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
    }
}
