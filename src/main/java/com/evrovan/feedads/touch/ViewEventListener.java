/*
 * Receives a view's raw touch events and list scroll-state changes as two separate callbacks.
 */
package com.evrovan.feedads.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

public interface ViewEventListener {
    void onTouch(View view, MotionEvent event);

    void onScrollStateChanged(AbsListView view, int scrollState);
}
