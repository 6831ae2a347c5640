/*
 * Holds bitmaps by string key as soft references, which the garbage collector may clear when
 * memory runs low. On API levels above 11 they go in an LruCache bounded by cacheSize, otherwise
 * in a synchronized HashMap with no bound. get returns null when a key is absent or its bitmap has
 * been cleared.
 */
package com.example.imageloader.utils;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MemoryCache {

	 /**
	  * Worked example: a maxMemory of 268435456 gives a cacheSize of 33554432.
	  */
	 int maxMemory =(int) Runtime.getRuntime().maxMemory();
     int cacheSize = maxMemory / 8;
     
    
    private LruCache<String, SoftReference<Bitmap>> lruCache = new LruCache<String, SoftReference<Bitmap>>(cacheSize);
    private Map<String, SoftReference<Bitmap>> softCache = Collections.synchronizedMap(new HashMap<String,SoftReference<Bitmap>>());

    public Bitmap get(String paramString) {
    	
        // put and clear branch on the same check, so on a given device every key lives in one
        // store only.
        if (Build.VERSION.SDK_INT > 11) {
        	SoftReference<Bitmap> softReference = lruCache.get(paramString);
            if (softReference == null)
                return null;
            return softReference.get();
        }
        
    	if (!softCache.containsKey(paramString))
          return null;
    	
    	 return (Bitmap) softCache.get(paramString).get();
    }

    public void put(String key, Bitmap paramBitmap) {
      	
          if (Build.VERSION.SDK_INT > 11) {
        	  lruCache.put(key, new SoftReference<Bitmap>(paramBitmap));
          }else{
        	softCache.put(key, new SoftReference<Bitmap>(paramBitmap));
          }
       
       
    }

    public void clear() {
        if (Build.VERSION.SDK_INT > 11) {
      	  lruCache.evictAll();
        }else{
      	  softCache.clear();
        }
    }

}
