package com.nordenex.quwensdk.ui.widgets.video.player;

import java.io.File;
import java.util.EventListener;
import java.util.List;

/**
 * Base for video sources: subclasses supply start, stop, progress, completion state and file path,
 * and call the notify methods, which pass each event to every listener in the SourceListener list
 * held by a ListenerRegistry.
 */
public abstract class VideoSource {
    private ListenerRegistry listeners = new ListenerRegistry();
    
    /**
     * A listener is filed under each EventListener interface its class implements directly, so a
     * plain SourceListener implementation lands in the list the notify methods read.
     */
    public synchronized void addListener(SourceListener l) {
        listeners.register(l);
    }

    public abstract void start();

    public abstract void stop();

    public abstract boolean isCompleted();

    public abstract long getProgress();

    public abstract String getPath();

    protected void notifyProgress(long progress, long total) {
        for (SourceListener sourceListener : getListeners()) {
            sourceListener.onProgress(progress, total);
        }
    }

    protected void notifyCompleted(File file) {
        for (SourceListener sourceListener : getListeners()) {
            sourceListener.onCompleted(file);
        }
    }

    protected void notifyError(Throwable t) {
        for (SourceListener sourceListener : getListeners()) {
            sourceListener.onError(t);
        }
    }

    public interface SourceListener extends EventListener {
        void onProgress(long progress, long total);

        void onCompleted(File file);

        void onError(Throwable t);
    }

    /**
     * The registry creates the SourceListener list on first request.
     */
    public synchronized List<SourceListener> getListeners() {
        return listeners.getListeners(SourceListener.class);
    }
}
