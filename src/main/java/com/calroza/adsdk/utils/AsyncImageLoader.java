/*
 * Loads images for list rows off the main path. loadDrawable first tries the item's local file on
 * the calling thread; if it is missing or no larger than 10 px on a side, a pool of three threads
 * downloads it from webPath, falling back to webPath2, into localPath and decodes it. Every result
 * goes through the Handler, which calls the item's ViewCallback on the loader's creating thread.
 * While scrolling is set, items are also kept in pendingItems so syncLoading can restart the pool
 * and reload them. The 10-entry drawable LRU is separate and is filled and read only by callers.
 */
package com.calroza.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    private Context context;

    private List<Item> pendingItems;
    private ExecutorService executor;
    /**
     * cleanTask and syncLoading rebuild the pool with this same size.
     */
    private int threadPoolSize = 3; //线程池大小

    //滚动条并发高，特殊处理
    boolean scrolling = false;
    /**
     * LruCache counts entries here, since sizeOf defaults to 1, so at most 10 drawables are kept.
     */
    private LruCache<String, Drawable> drawableCache = new LruCache<String, Drawable>(10);

    public AsyncImageLoader(Context context) {
        super();
        this.context = context;
        this.executor = Executors.newFixedThreadPool(threadPoolSize);
        pendingItems = new ArrayList<Item>();
    }

    //图片加载完成后回调，外层View需要实现这个接口完成对View的赋值
    public interface ViewCallback {
        void imageLoaded(BitmapDrawable imageBitmap);
    }

    /**
     * Carries a request and its result. bitmapDrawable is written by a worker thread before the
     * message is posted, and width and height both above zero request a subsampled decode.
     */
    public class Item {
        public boolean isQueueing;//后台任务队列
        public String webPath;
        public String webPath2;
        public String localPath;
        public BitmapDrawable bitmapDrawable;
        public int width;
        public int height;
        public ViewCallback viewCallback;
    }

    /**
     * A Handler made with no Looper binds to the thread constructing the loader, so that thread
     * must have a Looper, and callbacks run on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Item obj = (Item) msg.obj;
            BitmapDrawable imageBitmap = obj.bitmapDrawable;
            // The drawable may be null when download or decoding failed, so callbacks must accept
            // null.
            obj.viewCallback.imageLoaded(imageBitmap);
        }
    };

    //解码
    private BitmapDrawable decodeDrawable(Item item) {
        if (item == null) {
            return null;
        }
        if (item.localPath == null) {
            return null;
        }

        // 尝试读取本地图片
        Bitmap bitmap = readImageFromLocalPath(item.localPath, item.width, item.height);
        if (bitmap == null) {
            boolean success = NetUtils.downloadFile(item.webPath, item.localPath, null);
            if (success) {
                bitmap = readImageFromLocalPath(item.localPath, item.width, item.height);//再尝试
            }
            if (bitmap == null) {
                return null;
            }
        }
        // An image 10 px or smaller on a side counts as unreadable and is fetched again from
        // webPath2 when one is set. If that download fails, the small bitmap is still returned.
        if (bitmap.getWidth() <= 10 || bitmap.getHeight() <= 10) {//读不出来
            if (item.webPath2 != null && item.webPath2.length() > 0) {
                boolean success = NetUtils.downloadFile(item.webPath2, item.localPath, null);
                if (success) {
                    bitmap = readImageFromLocalPath(item.localPath, item.width, item.height);//再尝试
                }
                if (bitmap == null) {
                    return null;
                }
            }
        }
        BitmapDrawable bd = new BitmapDrawable(bitmap);
        return bd;
    }

    //添加到队列中，有可能是网络环境差，过一会再读本地图片
    public void addSyncLoading(Item item, int listSize) {
        pendingItems.add(item);
        if (listSize < 15) {
            listSize = 15;
        }
        //listview很长需要控制一下列表大小
        for (int i = pendingItems.size() - listSize; i > 0 && i < pendingItems.size(); i--) {
            pendingItems.remove(i);
        }
    }

    /**
     * shutdownNow interrupts running downloads and drops queued ones. A fresh pool keeps later
     * loads working, but a task that ignores the interrupt can still finish and post its callback.
     */
    public void cleanTask() {
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(threadPoolSize);
        pendingItems.clear();
    }

    public Drawable getDrawableFromCache(String webPath) {

        if (TextUtils.isEmpty(webPath)) {
            return null;
        }
        return drawableCache.get(webPath);
    }

    /**
     * LruCache rejects null keys and values, so empty keys and null drawables are skipped instead.
     */
    public void setDrawableToCache(String webPath, Drawable drawable) {
        if (TextUtils.isEmpty(webPath)) {
            return;
        }
        if (drawable == null) {
            return;
        }
        drawableCache.put(webPath, drawable);
    }

    /**
     * Items without a localPath are dropped without any callback.
     */
    public void loadDrawable(final Item item, int listSize) {
        if (item == null) {
            return;
        }
        if (item.localPath == null) {
            return;
        }

        // 尝试读取本地图片，排队中的任务不读
        Bitmap bitmap = null;
        // Queued items skip the local read here and go straight to the pool, where decodeDrawable
        // still checks the local file first.
        if (!item.isQueueing)
            bitmap = readImageFromLocalPath(item.localPath, item.width, item.height);

        if (bitmap == null || bitmap.getWidth() <= 10 || bitmap.getHeight() <= 10) {
            //没有文件，放到后台线程处理
            executor.execute(new Runnable() {
                public void run() {
                    item.bitmapDrawable = decodeDrawable(item);
                    handler.sendMessage(handler.obtainMessage(0, item));
                }
            });
        } else {
            // Even a local hit is delivered through the handler, so the callback runs later, not
            // inside this call.
            item.bitmapDrawable = new BitmapDrawable(bitmap);
            handler.sendMessage(handler.obtainMessage(0, item));
        }
        // While scrolling, the item is also kept for syncLoading, so an item already dispatched
        // above can be loaded a second time.
        if (scrolling) {
            addSyncLoading(item, listSize);
        }
    }

    /**
     * Both sizes above zero select a subsampled thumbnail; otherwise the full image is decoded.
     * Any exception yields null.
     */
    protected Bitmap readImageFromLocalPath(String path, int width, int height) {
        try {
            if (width > 0 && height > 0) {
                return BitmapUtils.getThumBitmap(path, width, height);
            } else {
                return BitmapUtils.decodeFile(path);
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }


    /**
     * Cancels work still in the pool, then dispatches every pending item like loadDrawable but
     * without the isQueueing check, leaving pendingItems empty.
     */
    public void syncLoading() {
        executor.shutdownNow();
        executor = Executors.newFixedThreadPool(threadPoolSize);

        // Walking backwards keeps remove(i) from shifting the indices still to be visited.
        for (int i = pendingItems.size() - 1; i >= 0; i--) {
            final Item item = pendingItems.get(i);
            Bitmap bitmap = readImageFromLocalPath(item.localPath, item.width, item.height);
            if (bitmap == null || bitmap.getWidth() <= 10 || bitmap.getHeight() <= 10) {
                executor.execute(new Runnable() {
                    public void run() {
                        item.bitmapDrawable = decodeDrawable(item);
                        handler.sendMessage(handler.obtainMessage(0, item));
                    }
                });
            } else {
                item.bitmapDrawable = new BitmapDrawable(bitmap);
                handler.sendMessage(handler.obtainMessage(0, item));
            }
            pendingItems.remove(i);
        }
    }
}
