/*
 * Glide StreamModelLoader for String URLs that builds a ProgressDataFetcher per request and passes
 * along the Handler that receives progress messages. An optional ModelCache maps url and size to
 * the url itself, so when only this class fills the cache the fetcher gets the string it was
 * given.
 */
package com.nordenex.quwensdk.utils.glide.progress;

import android.os.Handler;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.InputStream;

public class ProgressModelLoader implements StreamModelLoader<String> {
    private final ModelCache<String, String> cache;
    private final Handler handler;

    public ProgressModelLoader(Handler handler) {
        this(null, handler);
    }

    public ProgressModelLoader(ModelCache<String, String> cache, Handler handler) {
        this.cache = cache;
        this.handler = handler;
    }


    public DataFetcher<InputStream> buildFetcher(String url, int width, int height) {
        // Only the url is cached for the model, not the fetched data.
        String result = null;
        if (cache != null) {
            result = cache.get(url, width, height);
        }
        // On a miss, e.g. the first load of a URL at 200x200, the url is stored under that key and
        // used as is.
        if (result == null) {
            if (cache != null) {
                cache.put(url, width, height, url);
            }
            result = url;
        }
        return new ProgressDataFetcher(result, handler);
    }


    @Override
    public DataFetcher<InputStream> getResourceFetcher(String o, int width, int height) {
        return buildFetcher(o, width, height);
    }
}
