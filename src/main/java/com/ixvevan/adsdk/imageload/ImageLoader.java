/*
 * Loads bitmaps for ImageViews on a fixed thread pool, trying an in-memory cache, then a disk
 * file, then a local path or the network. DisplayImage records in viewUrls the URL each view
 * should show. LoadTask and BitmapDisplayer check that map before and after loading, so a view
 * rebound to a new URL does not get an older result. Bitmaps are posted to the view's UI handler.
 * Per-URL listeners are called on success or failure and then removed. One inSampleSize field is
 * shared by all calls and appended to the URL in every cache key.
 */
package com.ixvevan.adsdk.imageload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.widget.ImageView;

import com.calroza.adsdk.utils.HttpUtils;
import com.ixvevan.adsdk.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

public class ImageLoader {
    /**
     * Overwritten by each DisplayImage and getBitmap(url, size) call; a URL "x" at size 2 is
     * cached under key "x2".
     */
    int inSampleSize = 1;
    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache;
    /**
     * Assigned only in init(Context, int); getInstance returns null before init runs.
     */
    private static ImageLoader instance;
    private static ColorDrawable sharedDefaultDrawable;
    /**
     * Weak keys let views that are garbage collected drop out; each value is the URL that view
     * should currently show.
     */
    private Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Created lazily and keyed by URL, so a second listener for the same URL replaces the first.
     */
    private HashMap<String, ImageLoadListener> successListeners;
    ExecutorService executor;

    private HashMap<String, Runnable> pendingTasks = new HashMap<>();

    /**
     * Acts as a switch: when nonzero, a cache miss shows the default drawable while loading; the
     * id is never passed to the view.
     */
    int stubResId = 0;
    boolean needAlphaAnimation = true;

    private boolean needFullImageView = false;
    private ColorDrawable defaultColorDrawable;

    public boolean isNeedFullImageView() {
        return needFullImageView;
    }

    public void setNeedFullImageView(boolean needFullImageView) {
        this.needFullImageView = needFullImageView;
    }

    public void setInsampleSize(int inSampleSize) {
        this.inSampleSize = inSampleSize;
    }

    public void setStubResId(int stubResId) {
        this.stubResId = stubResId;
    }

    public void setNeedAlphaAnimation(boolean needAlphaAnimation) {
        this.needAlphaAnimation = needAlphaAnimation;
    }

    private class ImageTask {
        public String url;
        public ImageView view;

        public ImageTask(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }
    }

    /**
     * listener bitmap load status
     */
    public interface ImageLoadListener {
        /**
         * failed to load url
         */
        public void onLoadFailed(ImageView view, String url);

        public void onLoadSuccess(ImageView view, String url);
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public static void init(Context c) {
        init(c, 0x55000000);
    }

    /**
     * Only the first call takes effect; later calls keep the existing instance and its default
     * color.
     */
    public static void init(Context c, int defaultColor) {
        if (instance == null) {
            instance = new ImageLoader(c);
            sharedDefaultDrawable = new ColorDrawable(defaultColor);
        }
    }

    /**
     * Six worker threads; the shared default drawable is left as init or the two-argument
     * constructor set it.
     */
    public ImageLoader(Context c) {
        diskCache = new DiskCache(c);
        executor = Executors.newFixedThreadPool(6);
    }

    public ImageLoader(Context c, int defaultColor) {
        this(c);
        // Keeps any drawable already set by init instead of replacing it.
        if (sharedDefaultDrawable == null) {
            sharedDefaultDrawable = new ColorDrawable(defaultColor);
        }
    }

    public ImageLoader(Context c, int threadCount, String unused) {
        diskCache = new DiskCache(c);
        executor = Executors.newFixedThreadPool(threadCount);
    }

    /**
     * Same as the one-argument constructor, but cacheDirName replaces image_cache as the disk
     * subdirectory.
     */
    public ImageLoader(Context c, String cacheDirName) {
        diskCache = new DiskCache(c, cacheDirName);
        executor = Executors.newFixedThreadPool(6);
    }

    public void DisplayImage(String url, ImageView imageView, int inSampleSize) {
        if (imageView == null) {
            return;
        }

        this.inSampleSize = inSampleSize;

        // Binding the URL before the lookup is what makes any task still running for this view's
        // earlier URL count as stale.
        viewUrls.put(imageView, url);
        Bitmap bitmap = this.memoryCache.get(url + this.inSampleSize);
        // A memory hit is shown synchronously on the calling thread, with no worker task.
        if (bitmap != null) {

            boolean fff = needFullImageView;
            Logger.logMessage("imageloader need ful 2--- >" + needFullImageView + " " + bitmap.getHeight() + " " + url);

            imageView.setImageBitmap(bitmap);

            notifyLoadSuccess(imageView);
        } else {
            submitLoad(url, imageView);
            if (stubResId != 0)
                setDefaultImage(imageView);
        }

    }

    private void submitLoad(String url, ImageView imageView) {
        ImageTask task = new ImageTask(url, imageView);
        executor.submit(new LoadTask(task));
    }

    /**
     * Warms the memory cache with no view. The bitmap is stored under url plus the current shared
     * sample size.
     */
    public void LoadBitmapOnly(String url) {
        PreloadTask task = new PreloadTask(url);
        executor.submit(task);
    }

    class PreloadTask implements Runnable {
        String url;

        public PreloadTask(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap bitmap = memoryCache.get(url + inSampleSize);
            if (bitmap != null)
                return;
            Bitmap bt = getBitmap(url);
            memoryCache.put(url + inSampleSize, bt);
        }
    }

    class LoadTask implements Runnable {
        ImageTask task;

        LoadTask(ImageTask task) {
            this.task = task;
        }

        /**
         * Checked before downloading, so a view already rebound to another URL costs no network
         * work.
         */
        public void run() {
            if (isTaskStale(task))
                return;
            Bitmap bmp = getBitmap(task.url);
            // This runs on a worker thread, so onLoadFailed is called off the UI thread. Execution
            // continues and the display step shows the default drawable.
            if(bmp == null) {
                notifyLoadFailed(task.view);
            }

            boolean fff = needFullImageView;
            // A null bitmap is stored too, but wrapped in a SoftReference whose get returns null,
            // so later lookups treat it as a miss.
            memoryCache.put(task.url + inSampleSize, bmp);
            // Checked again because the view may have been rebound during the download; the cache
            // keeps the bitmap either way.
            if (isTaskStale(task))
                return;

            if (bmp != null)
                Logger.logMessage("imageloader set bitmap --- > 1111 " + bmp.getWidth() + "x" + bmp.getHeight());
            BitmapDisplayer bd = new BitmapDisplayer(bmp, task);
            try {
                // getHandler is null while the view is not attached to a window, so post throws.
                // The catch then casts the view's context to Activity to reach its UI thread.
                Handler handler = task.view.getHandler();
                handler.post(bd);
            } catch (Exception e) {
                // no handler attached yet: fall back to the activity's UI thread
                Activity activity = (Activity) task.view.getContext();
                activity.runOnUiThread(bd);
            }
        }
    }

    class BitmapDisplayer implements Runnable {
        ImageTask task;
        Bitmap bitmap;

        public BitmapDisplayer(Bitmap bitmap, ImageTask task) {
            this.bitmap = bitmap;
            this.task = task;
        }

        /**
         * Runs on the UI thread and repeats the checks, since the binding can change between
         * posting and running.
         */
        public void run() {
            if (isTaskStale(task) || isViewDetached(task))
                return;
            if (bitmap != null) {
                Logger.logMessage("imageloader set bitmap --- > " + bitmap.getWidth() + "x" + bitmap.getHeight());
                task.view.setImageBitmap(bitmap);
                notifyLoadSuccess(task.view);
            } else
                setDefaultImage(task.view);
        }
    }

    /**
     * True when the view has no bound URL, for example after clearMemory emptied viewUrls.
     */
    boolean isViewDetached(ImageTask task) {
        String url = viewUrls.get(task.view);
        return url == null ? true : false;
    }

    public void addOnLoadSuccessListener(String url, ImageLoadListener loadListener) {
        if (successListeners == null)
            successListeners = new HashMap<>();
        successListeners.put(url, loadListener);
    }

    /**
     * Removes every URL entry whose value is this listener.
     */
    public void removeOnLoadSuccessListener(ImageLoadListener listener) {
        if (successListeners != null) {
            successListeners.values().removeAll(Collections.singleton(listener));
        }
    }

    /**
     * Finds the listener by the view's current URL in viewUrls, not by the URL that was loaded. It
     * removes the listener after the call, so each registration fires at most once.
     */
    private void notifyLoadSuccess(ImageView view) {
        if (successListeners != null) {
            String url = viewUrls.get(view);
            ImageLoadListener listener = successListeners.get(url);
            if (listener != null) {
                listener.onLoadSuccess(view, url);
                successListeners.remove(url);
            }
        }
    }

    private void notifyLoadFailed(ImageView view) {
        if (successListeners != null) {
            String url = viewUrls.get(view);
            ImageLoadListener listener = successListeners.get(url);
            if (listener != null) {
                listener.onLoadFailed(view, url);
                successListeners.remove(url);
            }
        }
    }

    /**
     * Stale means the view is now bound to a different URL, or to none.
     */
    boolean isTaskStale(ImageTask task) {
        String url = viewUrls.get(task.view);
        if (url == null || !url.equals(task.url))
            return true;
        else
            return false;
    }

    /**
     * viewUrls is kept, so pending tasks still display their results.
     */
    public void clearCache() {
        memoryCache.clear();
        diskCache.clear();
    }

    /**
     * Dropping the view bindings makes every in-flight task stale, so their results are not
     * displayed.
     */
    public void clearMemory() {
        viewUrls.clear();
        memoryCache.clear();
    }

    /**
     * Uses the shared sample size; with 4, a 400x400 image decodes as 100x100. A missing or
     * undecodable file yields null.
     */
    private Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = 1;
            if (inSampleSize != 1){
                o2.inSampleSize = inSampleSize;
            }
            Logger.logMessage("imageloader set bitmap --- > 5555  "+inSampleSize);
            return BitmapFactory.decodeFile(f.getAbsolutePath(),
                    o2);
        } catch (Exception e) {
        }
        return null;
    }

    public Bitmap getBitmap(String url) {
        return getBitmap(url, inSampleSize);
    }

    public Bitmap getBitmap(String url, int inSampleSize) {
        this.inSampleSize = inSampleSize;
        Bitmap bmp = memoryCache.get(url + this.inSampleSize);
        if (bmp != null && !bmp.isRecycled())
            return bmp;

        File f = diskCache.getCacheFile(url + this.inSampleSize);
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        // Strips the 7-character scheme, so from here f and tempFile refer to the local file
        // rather than the cache file.
        if (url.startsWith("file://")) {
            f = new File(url.substring(7));
        }
        final File tempFile = f;

        b = decodeFile(f);
        if (b != null)
            return b;

        HttpURLConnection conn = null;
        URL imageUrl;
        try {
            // Creates the empty file that the writer thread below fills after a download.
            if (!f.exists())
                f.createNewFile();
            final long startTime = System.currentTimeMillis();
            imageUrl = new URL(url);
            // HTTPS connections get extra setup from HttpUtils.configureSsl before the request is
            // configured.
            if (url.startsWith("https://")) {
                conn = (HttpsURLConnection) imageUrl.openConnection();
                HttpUtils.configureSsl(conn);
            } else
                conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            conn.setInstanceFollowRedirects(true);

            InputStream is = null;
            try {
                conn.connect();
                is = conn.getInputStream();
            } catch (UnknownHostException e){
                e.printStackTrace();
            } catch (IOException e) {
                Logger.logMessage("imageloader exception --- > ? "+url +" "+e);
                e.printStackTrace();
            }

            // Connect and read failures were logged above and end in a null result, not an
            // exception.
            if (is == null)
                return null;
            Logger.logMessage("get bitmap from internet --- > "
                    + (System.currentTimeMillis() - startTime));

            // decodeStream ignores inSampleSize, so network results are full size. Later reads of
            // the written file are subsampled.
            final Bitmap bit = BitmapFactory.decodeStream(is);
            Logger.logMessage("get bitmap from internet --- > "
                    + (System.currentTimeMillis() - startTime) + " "
                    + f.getAbsolutePath());
            // The PNG write runs on its own thread, so the caller gets the bitmap without waiting
            // for disk I/O. The next lookup under the same key finds this file.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        OutputStream os = new FileOutputStream(tempFile);
                        if (bit.compress(Bitmap.CompressFormat.PNG, 90, os)) {
                            os.flush();
                            os.close();
                        }
                        Logger.logMessage("get bitmap from internet --- > "
                                + (System.currentTimeMillis() - startTime));
                    } catch (Exception e) {
                    }
                }
            }).start();

            return bit;
        } catch (Exception ex) {
            System.out.println("icon url exception --- >" + ex.toString());
            ex.printStackTrace();
            return null;
        } finally {
            // Runs after decodeStream has consumed the stream, so disconnecting cannot cut the
            // decode short.
            if (conn != null)
                conn.disconnect();
        }
    }

    /**
     * Disk-only lookup under the current shared sample size; null when nothing is cached.
     */
    public Bitmap getCacheBitmap(String url) {
        File f = diskCache.getCacheFile(url + inSampleSize);
        return decodeFile(f);
    }

    public void loadImage(String url, ImageView imageView, boolean needAlpha) {
        // Always uses sample size 1, which also becomes the shared value for later calls.
        DisplayImage(url, imageView, 1);
    }

    public void setDefaultImage(ImageView iv) {
        // A per-instance drawable from setmDefaultColor takes priority over the shared one from
        // init.
        iv.setImageDrawable(defaultColorDrawable == null ? sharedDefaultDrawable
                : defaultColorDrawable);
    }

    public void setmDefaultColor(ColorDrawable mDefaultColor) {
        this.defaultColorDrawable = mDefaultColor;
    }

    /**
     * Null when the view has no bound URL.
     */
    public String getImageUrl(ImageView view) {
        return viewUrls.get(view);
    }

    public void stopLoadImage(String url) {
        Runnable r = pendingTasks.get(url);
    }

}
