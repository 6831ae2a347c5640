package com.nordenex.quwensdk.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.jalvaza.android.utils.Helper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestListener;

/**
 * 封装Glide图片加载
 */
public class ImageLoader2 {
    private static final String TAG = "i";

    /**
     * Gets request manager.
     *
     * @param context the context
     * @return the request manager
     */
    public static RequestManager getRequestManager(Context context) {
        // Glide ties the request to the Activity's lifecycle when the context is one, otherwise to
        // the application's.
        return Glide.with(context);
    }

    /**
     * Gets request manager.
     *
     * @param activity the activity
     * @return the request manager
     */
    public static RequestManager getRequestManager(FragmentActivity activity) {
        // Requests are bound to this activity and stop when it is destroyed.
        return Glide.with(activity);
    }


    /**
     * 添加!s1缩略图后缀
     *
     * @param url the url
     * @return the string
     */
    public static String appendS1Suffix(String url) {
        // Null or empty input gives "" rather than null.
        if (TextUtils.isEmpty(url)) {
            return "";
        } else if (url.endsWith("!s1") || url.endsWith("S1")) {
            return url;
        } else {
            String uriString = url + "!s1";
            return uriString;
        }
    }

    /**
     * Load image.
     *
     * @param context   the context
     * @param url       the url
     * @param imageView the image view
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // Bad arguments are only logged. No load starts, and the ImageView keeps what it shows.
        if ( TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is Empty!");
            return;
        }
        if (Helper.isNull(context)) {
            Log.e(TAG, "context is NULL");
            return;
        }
        if (Helper.isNull(imageView)) {
            Log.e(TAG, "imageView is NULL");
            return;
        }
        getRequestManager(context).load(url).into(imageView);
    }

    /**
     * Load image.
     *
     * @param context         the context
     * @param url             the url
     * @param imageView       the image view
     * @param requestListener the request listener
     */
    public static void loadImage(Context context, String url, ImageView imageView,
                                 RequestListener requestListener) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is Empty!");
            return;
        }
        if (Helper.isNull(context)) {
            Log.e(TAG, "context is NULL");
            return;
        }
        if (Helper.isNull(imageView)) {
            Log.e(TAG, "imageView is NULL");
            return;
        }
        // If the listener's callback returns true, Glide does not set the image into the view
        // itself.
        getRequestManager(context).load(url).listener(requestListener).into(imageView);

    }

    /**
     * Load image.
     *
     * @param activity  the activity
     * @param url       the url
     * @param imageView the image view
     */
    public static void loadImage(FragmentActivity activity, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Log.e(TAG, "url is Empty!");
            return;
        }
        if (Helper.isNull(activity)) {
            Log.e(TAG, "activity is NULL");
            return;
        }
        if (Helper.isNull(imageView)) {
            Log.e(TAG, "imageView is NULL");
            return;
        }
        getRequestManager(activity).load(url).into(imageView);
    }

    /**
     * 添加!S3缩略图后缀
     *
     * @param uri the uri
     * @return the string
     */
    public static String appendS3Suffix(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        } else if (uri.endsWith("!S3")) {
            return uri;
        } else {
            String uriString = uri + "!S3";
            return uriString;
        }
    }

    /**
     * 添加!L1缩略图后缀
     *
     * @param uri the uri
     * @return the string
     */
    public static String appendL1Suffix(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return "";
        } else if (uri.endsWith("!L1")) {
            return uri;
        } else {
            String uriString = uri + "!L1";
            return uriString;
        }
    }
}
