package com.nordenex.quwensdk.utils.glide.progress;

import android.os.Handler;

import com.bumptech.glide.load.b.k;

import java.io.InputStream;

public class ProgressModelLoader implements com.bumptech.glide.load.b.b.d {
    private final k<String, String> cache;
    private final Handler handler;

    public ProgressModelLoader(Handler handler) {
        this(null, handler);
    }

    public ProgressModelLoader(k<String, String> cache, Handler handler) {
        this.cache = cache;
        this.handler = handler;
    }


    public com.bumptech.glide.load.a.c<InputStream> buildFetcher(String url, int width, int height) {
        // Only the url is cached for the model, not the fetched data.
        String result = null;
        if (cache != null) {
            result = cache.a(url, width, height);
        }
        if (result == null) {
            if (cache != null) {
                cache.a(url, width, height, url);
            }
            result = url;
        }
        return new ProgressDataFetcher(result, handler);
    }


    @Override
    public com.bumptech.glide.load.a.c a(Object o, int width, int height) {
        return buildFetcher((String) o, width, height);
    }
}
