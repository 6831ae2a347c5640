/*
 * Holds decoded bitmaps by string key for ImageLoader, each wrapped in a SoftReference that the
 * garbage collector may clear under memory pressure. Above SDK 11 the entries go into an LruCache,
 * otherwise into a synchronized HashMap. get, put and clear choose the store with the same version
 * test.
 */
package com.ixvevan.adsdk.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {
    int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * sizeOf is not overridden, so LruCache counts each entry as 1 and this caps the entry count:
     * a 268435456-byte heap limit allows 33554432 entries.
     */
    int cacheSize = maxMemory / 8;
    private LruCache<String, SoftReference<Bitmap>> lruCache = new LruCache<String, SoftReference<Bitmap>>(
            cacheSize);
    private Map<String, SoftReference<Bitmap>> softCache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

    /**
     * Null means either no entry, or an entry whose bitmap was collected or stored as null.
     */
    public Bitmap get(String id) {
        if (android.os.Build.VERSION.SDK_INT > 11) {
            SoftReference<Bitmap> ref = this.lruCache.get(id);
            if (ref == null)
                return null;
            return ref.get();
        } else {
            if (softCache.containsKey(id)) {
                SoftReference<Bitmap> ref = softCache.get(id);
                if (ref == null)
                    return null;
                return ref.get();
            } else {
                return null;
            }
        }
    }

    public void clear() {
        if (android.os.Build.VERSION.SDK_INT > 11) {
            lruCache.evictAll();
        } else {
            this.softCache.clear();
        }
    }

    /**
     * Replaces any entry with the same key; on the LRU path the key becomes most recent and the
     * oldest entry may be evicted.
     */
    public void put(String id, Bitmap bitmap) {
        if (android.os.Build.VERSION.SDK_INT > 11) {
            this.lruCache.put(id, new SoftReference<Bitmap>(bitmap));
        } else {
            softCache.put(id, new SoftReference<Bitmap>(bitmap));
        }
    }
}
