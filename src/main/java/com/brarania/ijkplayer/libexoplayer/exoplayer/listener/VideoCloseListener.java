package com.brarania.ijkplayer.libexoplayer.exoplayer.listener;

/**
 * 点击返回按钮
 */
public interface VideoCloseListener {
    void onClose();
}
