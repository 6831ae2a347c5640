package com.brarania.ijkplayer.libexoplayer.exoplayer.listener;

/**
 * 点击全屏按钮
 */
public interface FullScreenListener {
    void fullScreen();
}
