package com.nordenex.quwensdk.ui.widgets.video.player;

import android.media.MediaPlayer;

import java.util.EventListener;
import java.util.List;

/**
 * 播放器基类：各类事件的监听者，以及边下边播时起播前要下载的字节数
 */
public abstract class BaseVideoPlayer {

    private static final long INITIAL_BUFFER_SIZE = 512 * 1024;
    private static final long BUFFER_SIZE = 256 * 1024;

    private final ListenerRegistry listeners = new ListenerRegistry();

    public <T extends EventListener> List<T> getListeners(Class<T> listenerInterface) {
        return listeners.getListeners(listenerInterface);
    }

    /**
     * 开始播放前要下载的字节数
     */
    public long getInitialBufferSize() {
        return INITIAL_BUFFER_SIZE;
    }

    /**
     * 卡住后再次播放前要下载的字节数
     */
    public long getBufferSize() {
        return BUFFER_SIZE;
    }

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public interface BufferingListener extends EventListener {
        void onBufferingUpdate(int percent);
    }

    public interface LoadingListener extends EventListener {
        void onLoading(int percent);
    }

    public interface ErrorListener extends EventListener {
        void onError(Throwable t);
    }

    public interface ProgressListener extends EventListener {
        void onProgress(long position, long duration);
    }

    public interface SeekCompleteListener extends EventListener {
        void onSeekComplete(long position);
    }

    public interface CompletionListener extends EventListener {
        void onCompletion(BaseVideoPlayer player);
    }

    public interface InfoListener extends EventListener {
        boolean onInfo(BaseVideoPlayer player, int what, int extra);
    }

    public interface PreparedListener extends EventListener {
        void onPrepared(BaseVideoPlayer player);
    }

    public interface VideoSizeListener extends EventListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface StartListener extends EventListener {
        void onStart();
    }

    public interface PauseListener extends EventListener {
        void onPause();
    }

    public interface StopListener extends EventListener {
        void onStop();
    }

    public interface ReleaseListener extends EventListener {
        void onRelease();
    }
}
