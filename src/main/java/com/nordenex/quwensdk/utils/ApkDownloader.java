/*
 * Downloads a URL to a local file through a lazily created singleton that holds one OkHttpClient.
 * download enqueues an asynchronous call, and the OkHttp callback copies the response body to the
 * file in 2048-byte chunks. Along the way it reports a percentage at most about once a second,
 * then ends with either onCompleted or onFail on the caller's DownloadCallback. Every callback
 * method runs on OkHttp's background thread, not on the thread that called download.
 */
package com.nordenex.quwensdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Singleton entry point: obtain it with getInstance and start any number of downloads on it.
 */
public class ApkDownloader {
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static ApkDownloader instance;
    /**
     * Shared by every download started from this instance, so they share OkHttp's connection pool
     * and dispatcher.
     */
    private OkHttpClient client = new OkHttpClient();

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ApkDownloader() {
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    /**
     * A callback to be invoked when a download operation done
     * 当下载完成时调用，或者错误时调用
     */
    public interface DownloadCallback {
        /**
         * On progress.
         *
         * @param percent the percent 下载百分比
         */
        void onProgress(int percent);

        /**
         * On completed.
         */
        void onCompleted();

        /**
         * On fail.
         *
         * @param e the e
         */
        void onFail(Exception e);
    }

    /**
     * Download.
     *
     * @param file     the file
     * @param url      the url
     * @param callback the callback
     */
    public void download(final File file, final String url, final DownloadCallback
            callback) {
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, so that error
        // reaches the caller directly instead of through onFail.
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // Each download gets its own anonymous Callback, so this throttle timestamp is never
            // shared between concurrent downloads.
            private long lastProgressTime;

            @Override
            public void onFailure(Call call, IOException e) {
                // A null callback is allowed; the failure is then dropped.
                if (callback != null) {
                    callback.onFail(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    // A non-2xx status closes the body and throws, and the catch below turns that
                    // into onFail, so a 404 reaches the caller the same way a read error does.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("Unexpected code " + response.code());
                    }
                    // Starts the throttle clock, so the first progress report comes only after
                    // more than one second of reading.
                    lastProgressTime = System.currentTimeMillis();
                    long total = 0;
                    byte[] buf = new byte[2048];
                    int len = 0;
                    in = response.body().byteStream();
                    long total1 = response.body().contentLength();
                    // Creates the file, or truncates it if it already exists, before the first
                    // chunk is written.
                    fos = new FileOutputStream(file);
                    while ((len = in.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        total += len;
                        long curTime = System.currentTimeMillis();
                        // Reports only when more than 1000 ms have passed. With reads every 0.4 s,
                        // reports fire at about 1.2 s and 2.4 s, because the clock resets at each
                        // report.
                        if ((curTime - lastProgressTime) > 1000) {
                            lastProgressTime = curTime;
                            if (callback != null) {
                                // Percent of received over declared length. For example, 512000 of
                                // 2048000 bytes gives 0.25 * 100 = 25. The loop sends no final
                                // 100; onCompleted marks the end.
                                callback.onProgress((int) ((float) total * 1.0f / total1
                                        * 100));
                            }
                        }
                    }
                    // Flushed before onCompleted so the bytes are handed to the OS before the
                    // caller is told the file is ready.
                    fos.flush();
                    if (callback != null) {
                        callback.onCompleted();
                    }
                } catch (Exception e) {
                    // Any exception thrown inside the try, including one from the callback's own
                    // methods, is reported here as onFail.
                    if (callback != null) {
                        callback.onFail(e);
                    }
                } finally {
                    // Both streams are closed on success and failure alike. Close errors are
                    // swallowed so they cannot replace the result already reported.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }
}
