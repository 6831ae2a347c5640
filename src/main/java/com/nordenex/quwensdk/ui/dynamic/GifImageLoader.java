/*
 * Static helpers that choose an image URL from a Moment's media list and load it into an ImageView
 * with Glide, either as an animated GIF file or as a plain drawable. getImageUrl prefers the
 * entry's cover URL and falls back to its main URL, and the suffix variants build on it. loadImage
 * and loadGif share one gate: for any feed type other than 0 they store the URL as the view's
 * content description and skip the request when the FeedItem's isSameItem reports true for that
 * view. isNetworkAvailable reports Wi-Fi connectivity only, and the cover helpers read only the
 * first media entry.
 */
package com.nordenex.quwensdk.ui.dynamic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.android.utils.ActivityHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordenex.base.log.Logger;
import com.nordenex.quwensdk.b.model.Moment;
import com.nordenex.quwensdk.b.model.NewsImage;
import com.nordenex.quwensdk.ui.callback.FeedItem;
import com.nordenex.quwensdk.utils.ImageLoader2;

import java.io.File;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;

public class GifImageLoader {
    /**
     * Returns the cover URL of the entry at index when it is non-empty, otherwise that entry's
     * main URL. An empty media list yields an empty string, and an index past the end of a
     * non-empty list throws.
     */
    public static String getImageUrl(Moment moment, int index) {
        List<NewsImage> mediasSerials = moment.getMediaSerials();
        if (mediasSerials.size() == 0) return "";
        return TextUtils.isEmpty(moment.getMediaSerials().get(index).getCoverUrl()) ? moment.getMediaSerials().get(index).getUrl() : moment.getMediaSerials().get(index).getCoverUrl();
    }

    public static String getSuffixedImageUrl(Moment moment, int index, String suffix) {
        String url = getImageUrl(moment, index);
        // GIF URLs are returned unchanged so the animated file is fetched as is; any other URL
        // gets the suffix appended, e.g. a.jpg with "!s4" becomes a.jpg!s4, and an empty URL
        // becomes the suffix alone.
        if (url.endsWith(".gif")) return url;
        else return url + suffix;
    }

    public static String getSuffixedImageUrlOpt(Moment moment, int index, String suffix, boolean suffixed) {
        String url = getImageUrl(moment, index);
        // When suffixed is true the suffix is appended even to a .gif URL; otherwise this behaves
        // exactly like getSuffixedImageUrl.
        if (suffixed) return url + suffix;
        else {
            if (url.endsWith(".gif")) return url;
            else return url + suffix;
        }
    }

    public static void loadImage(String url, int feedType, FeedItem adapterController, Context context, ImageView imageView) {
        // Feed type 0 always loads. Other types first record the URL on the view, then return
        // without loading when the controller reports the same item for this view.
        if (feedType == 0) {
        } else {
            imageView.setContentDescription(url);
            if (adapterController.isSameItem(imageView)) return;
        }
        loadImageDrawable(url, context, imageView);
    }

    private static void decodeGifFile(String url, Context context, final ImageView imageView) {

        imageView.setTag(null);
        // downloadOnly fetches the raw file instead of a decoded bitmap, so GifDrawable can read
        // every frame and play the animation.
        Glide.with(context)
                .load(url)
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                        // Exceptions, and the linkage errors GifDrawable's native library can
                        // raise, are caught and printed, so a bad file or a missing native library
                        // leaves the view unchanged instead of crashing the callback.
                        try {
                            Logger.log("gif file --- >" + resource);
                            imageView.setImageDrawable(new GifDrawable(resource));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (java.lang.UnsatisfiedLinkError e) {
                            e.printStackTrace();
                        } catch (NoClassDefFoundError e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static boolean isNetworkAvailable() {
        Context context = ActivityHelper.getGlobalApplicationContext();
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi network is queried, so mobile data counts as unavailable. The result
            // is false when there is no global application context, no Wi-Fi NetworkInfo, or the
            // Wi-Fi link is not connected.
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) return info.isConnected();
        }
        return false;
    }

    /**
     * 是否有的用于展示的cover图片
     */
    public static boolean hasCoverImage(Moment moment) {
        // True only when the media list is non-empty and its first entry has a non-empty cover
        // URL.
        List<NewsImage> serials = moment.getMediaSerials();
        if (serials.size() == 0) return false;
        if (!TextUtils.isEmpty(moment.getMediaSerials().get(0).getCoverUrl())) {
            return true;
        }
        return false;
    }

    /**
     * 有封面图片则展示，没有则隐藏
     */
    public static boolean showCoverImage(Moment moment, ImageView cover) {
        List<NewsImage> serials = moment.getMediaSerials();
        // Shows the cover view when the first entry has a cover URL and hides it otherwise. An
        // empty list leaves visibility unchanged, and the method returns false in both cases.
        if (serials.size() == 0) return false;
        if (!TextUtils.isEmpty(moment.getMediaSerials().get(0).getCoverUrl())) {
            cover.setVisibility(View.VISIBLE);
        } else
            cover.setVisibility(View.GONE);
        return false;
    }

    public static boolean bindCoverText(Moment moment, TextView textView) {
        List<NewsImage> serials = moment.getMediaSerials();
        // Uses the same visibility rule as showCoverImage on the text view, then sets the first
        // entry's cover text. Returns true once bound and false only for an empty media list.
        if (serials.size() == 0) return false;
        if (!TextUtils.isEmpty(moment.getMediaSerials().get(0).getCoverUrl())) {
            textView.setVisibility(View.VISIBLE);
        } else
            textView.setVisibility(View.GONE);
        textView.setText(moment.getMediaSerials().get(0).getCoverText());
        return true;
    }

    public static void loadGif(String url, int feedType, FeedItem adapterController, Context context, ImageView imageView) {
        if (feedType == 0) {
        } else {
            imageView.setContentDescription(url);
            if (adapterController.isSameItem(imageView)) return;
        }
        // Same gate as loadImage, but the request goes through decodeGifFile so the result plays
        // as an animation.
        decodeGifFile(url, context, imageView);
    }

    private static void loadImageDrawable(String url, Context context, final ImageView imageView) {
        imageView.setTag(null);
        // Loads through ImageLoader2's request manager with every disk cache level enabled. The
        // drawable is set directly in the SimpleTarget callback instead of binding the view as the
        // target.
        ImageLoader2.getRequestManager(context)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                    }
                });
    }
}
