/*
 * Runs queued request runnables on the main thread. enqueue puts a runnable in a blocking queue
 * and posts a message to a Handler on the main looper, which drains every pending runnable in
 * order. Both message codes lead to the same drain, so the access-token check only chooses which
 * code is sent.
 */
package com.raltedex.lib.ad.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.raltedex.lib.ad.ADManager;
import com.raltedex.lib.ad.helper.AccessTokenStore;
import com.raltedex.lib.ad.request.handler.ActCallback;
import com.raltedex.lib.ad.request.params.ApiRequest;

import java.util.concurrent.LinkedBlockingQueue;

import org.xutils.c;

public class RequestQueue<T> {
    private static RequestQueue instance;
    private LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    /**
     * Bound to the main looper, so every queued runnable runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    drainQueue();
                    break;
            }
        }
    };

    private RequestQueue() {
    }

    public static RequestQueue getInstance() {
        if (instance == null) {
            // Locks on ADManager.class, so this contends with any other code that locks that
            // class.
            synchronized (ADManager.class) {
                if (instance == null) {
                    instance = new RequestQueue();
                }
            }
        }
        return instance;
    }

    private void postDrainMessage() {
        if (AccessTokenStore.hasAccessToken()) {
            Message.obtain(handler, 0).sendToTarget();
        } else {
            Message.obtain(handler, 1).sendToTarget();
        }
    }

    private void drainQueue() {
        // Runs until the queue is empty, so runnables added during the drain run in the same pass.
        while (queue.size() > 0) {
            try {
                queue.take().run();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 入队
     */
    public void enqueue(final ApiRequest request, final ActCallback callback) {
        // A null request or callback is dropped with no error and no message.
        if (request == null || callback == null)
            return;
        try {
            queue.put(new Runnable() {
                @Override
                public void run() {
                    c.d().a(request, callback);
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // One message is posted per enqueue; after three quick enqueues, the first message drains
        // all three and the other two find an empty queue.
        postDrainMessage();
    }
}
