package com.nordenex.quwensdk.ui.widgets.video.player;

/**
 * MediaPlayer 报的错误（what、extra）
 */
public class PlayerError extends Throwable {
    public int what;
    public int extra;
}
