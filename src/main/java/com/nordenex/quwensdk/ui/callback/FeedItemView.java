/*
 * Contract for a feed item's view: it returns its root view, binds a Moment with a type, shows it
 * inside a given frame, and accepts click, state and action listeners.
 */
package com.nordenex.quwensdk.ui.callback;

import android.view.View;
import android.widget.FrameLayout;

import com.nordenex.quwensdk.b.model.Moment;

public interface FeedItemView {

    View getItemView();

    //绑定数据
    void bindItem(int type, Moment moment);

    void setOnItemClickListener(View.OnClickListener itemClickListener);

    //画面展示
    void showInFrame(FrameLayout imageHeader, Moment moment, int position);

    //设置状态
    void setStateListener(FeedItem feedItem);

    void setActionListener(FeedActionListener actionListener);


}
