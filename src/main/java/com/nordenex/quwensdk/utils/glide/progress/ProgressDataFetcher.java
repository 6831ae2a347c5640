/*
 * Glide data fetcher that downloads a URL with OkHttp and reports download progress to an optional
 * Handler. A network interceptor swaps each response body for a ProgressResponseBody. Reads from
 * that body call the listener, which posts a message with what 1, the bytes read and the total
 * length. loadData runs the request synchronously. cancel only raises a flag that is checked after
 * the response arrives, and cleanup closes the stream and cancels the call.
 */
package com.nordenex.quwensdk.utils.glide.progress;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressDataFetcher implements DataFetcher<InputStream> {
    private final String url;
    private final Handler handler;
    private InputStream inputStream;
    private Call call;
    /**
     * Set by cancel and read in loadStream, which may run on different threads.
     */
    private volatile boolean cancelled;


    public ProgressDataFetcher(String url, Handler handler) {
        this.url = url;
        this.handler = handler;
    }


    @Override
    public InputStream loadData(Priority priority) {
        return loadStream(priority);
    }

    @Override
    public void cleanup() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // no op
            }
        }
        if (call != null) {
            call.cancel(); // Cancelling an already completed / cancelled request is a no-op
        }
    }


    public InputStream loadStream(Priority priority) {

        Request request = new Request.Builder()
                .url(url)
                .build();


        final ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                Log.e("ProgressDataFetcher", progress + "," + total + done);
                if (handler != null) {

                    Message message = handler.obtainMessage();
                    message.what = 1;
                    // Both values are narrowed to int; an unknown total from OkHttp arrives as -1.
                    message.arg1 = (int) progress;
                    message.arg2 = (int) total;
                    handler.sendMessage(message);
                }

            }
        };


        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), listener))
                        .build();
            }
        }).build();

        try {
            call = client.newCall(request);
            Response response = call.execute();
            // A cancel that arrived while execute was blocking makes the fetch return null.
            if (cancelled) {
                return null;
            }
            // A non-2xx code or a network failure lands in the catch, which prints the trace and
            // returns the current inputStream, null when nothing was loaded.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response);
            } else {

                inputStream = response.body().byteStream();

            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return inputStream;

    }

    @Override
    public String getId() {
        // The URL alone identifies the data, so every size of the same URL gets the same id.
        return url;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

}
