/*
 * Exposes a feed item's identity check, view and item types, position and video player to outside
 * classes.
 */
package com.nordenex.quwensdk.ui.callback;

import com.brarania.ijkplayer.libexoplayer.exoplayer.widget.VideoPlayer;

/**
 *  feed item 需要实现的几个接口 暴露给外部类
 */
public interface FeedItem {

    boolean isSameItem(Object o);

    int getViewType();

    int getPosition();

    int getItemType();

    VideoPlayer getVideoPlayer();

}
