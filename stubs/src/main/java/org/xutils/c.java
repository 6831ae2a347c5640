// Stand-in for xUtils3's HTTP manager under the obfuscated names the files use: c.d() is x.http(), a(params, callback)
// its post. It sends the request over HttpURLConnection on a worker thread and answers the callback on the main thread,
// as xUtils does: onSuccess with the body text, onError with an HttpException for a failed status, then onFinished.
package org.xutils;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.e_2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class c {

    private static final c instance = new c();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static c d() {
        return instance;
    }

    public Callback.b_2 a(final e_2 params, final Callback.c callback) {
        Task task = new Task(params, callback);
        executor.execute(task);
        return task;
    }

    private static String post(e_2 params) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(params.getUri()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestProperty("Content-Type", params.getContentType());
        OutputStream out = connection.getOutputStream();
        out.write(params.getBody());
        out.close();
        int code = connection.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, connection.getResponseMessage());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }

    private static final class Task implements Runnable, Callback.b_2 {

        private final e_2 params;
        private final Callback.c callback;
        private volatile boolean cancelled;

        Task(e_2 params, Callback.c callback) {
            this.params = params;
            this.callback = callback;
        }

        @Override
        public void run() {
            Object result = null;
            Throwable error = null;
            try {
                result = post(params);
            } catch (Throwable e) {
                error = e;
            }
            final Object answer = result;
            final Throwable failure = error;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (cancelled) {
                        callback.onCancelled(new Callback.CancelledException("cancelled by user"));
                    } else if (failure != null) {
                        callback.onError(failure, false);
                    } else {
                        callback.onSuccess(answer);
                    }
                    callback.onFinished();
                }
            });
        }

        @Override
        public void a() {
            cancelled = true;
        }
    }
}
