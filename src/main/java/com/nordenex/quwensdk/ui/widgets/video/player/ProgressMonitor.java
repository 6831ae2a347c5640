package com.nordenex.quwensdk.ui.widgets.video.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs a background thread, started by the constructor, that posts tickTask to the main thread
 * about every 100 ms while resumed. pause() lets the thread go idle and resume() wakes it. stop()
 * clears the task and interrupts the thread, which ends the loop.
 */
public class ProgressMonitor implements Runnable {
    public Runnable tickTask;
    private final Object lock = new Object();
    volatile boolean running = false;
    Handler handler;
    Thread thread;

    public ProgressMonitor() {
        handler = new Handler(Looper.getMainLooper());
        thread = new Thread(null, this, "monitor");
        thread.start();
    }

    public void resume() {
        synchronized (lock) {
            if (!running) {
                running = true;
            }
            lock.notifyAll();
        }
    }

    public void pause() {
        synchronized (lock) {
            running = false;
        }
    }

    public void stop() {
        if (thread != null) {
            tickTask = null;
            synchronized (lock) {
                running = false;
                lock.notifyAll();
            }
            thread.interrupt();
        }
    }

    @Override
    public void run() {
        while (!Thread.interrupted()) {
            synchronized (lock) {
                // While paused, any pending tick is cleared and the thread waits until resume() or
                // stop() calls notifyAll.
                if (!running) {
                    try {
                        handler.removeCallbacksAndMessages(null);
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // keep the interrupt so the loop can end
                        Thread.currentThread().interrupt();
                    }
                }
            }

            SystemClock.sleep(100);
            if (tickTask != null && running) {
                try {
                    handler.removeCallbacksAndMessages(null);
                    // Removing before posting leaves at most one tick queued on this handler, so
                    // slow ticks do not pile up.
                    handler.post(tickTask);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }
}
