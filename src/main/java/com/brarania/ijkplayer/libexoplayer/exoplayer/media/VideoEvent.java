package com.brarania.ijkplayer.libexoplayer.exoplayer.media;

/**
 * 播放器事件
 */
public class VideoEvent {

    public interface VideoCompletionListener {
        void onCompletion(VideoEvent videoEvent);
    }
}
