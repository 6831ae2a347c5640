package com.nordenex.quwensdk.ui.widgets.video.player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 记录自身状态的MediaPlayer：有了数据源且尚未准备时才可 prepare
 */
public class SafeMediaPlayer extends MediaPlayer {

    private boolean hasDataSource;
    private boolean preparing;

    public SafeMediaPlayer(OnErrorListener errorListener) {
        setOnErrorListener(errorListener);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        hasDataSource = true;
    }

    @Override
    public void prepareAsync() {
        preparing = true;
        super.prepareAsync();
    }

    @Override
    public void reset() {
        super.reset();
        hasDataSource = false;
        preparing = false;
    }

    public boolean canPrepare() {
        return hasDataSource && !preparing;
    }
}
