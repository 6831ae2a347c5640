package com.brarania.ijkplayer.libexoplayer.exoplayer.listener;

/**
 * 播放器菜单里点了分享
 */
public interface PlayerStateListener {
    void onShare();
}
