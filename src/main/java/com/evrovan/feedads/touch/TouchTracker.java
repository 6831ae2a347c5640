/*
 * Records touch and scroll figures into a shared TouchStats: press and release positions, times in
 * whole seconds, the interval between presses, press duration, release count and scroll-idle
 * count.
 */
package com.evrovan.feedads.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.evrovan.feedads.util.Logger;

public class TouchTracker {

    public TouchStats stats = new TouchStats();

    public TouchTracker() {
    }

    public void onScrollIdle(View view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                stats.scrollIdleCount++;
                break;
        }
    }


    public void onTouch(View view, MotionEvent event) {
        // getAction is unmasked, so down and up events from extra fingers match no case and are
        // ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.log("onTouch ad ---> ACTION_DOWN");
                stats.downX = (int) event.getRawX();
                stats.downY = (int) event.getRawY();
                stats.downTime = (System.currentTimeMillis() / 1000);
                // Computed before lastDownTime is updated, so a press at 100 s after one at 95 s
                // stores 5.
                stats.downInterval = (System.currentTimeMillis() / 1000 - stats.lastDownTime);
                stats.lastDownTime = (System.currentTimeMillis() / 1000);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.log("onTouch ad ---> ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Logger.log("onTouch ad ---> ACTION_UP");
                stats.clickCount++;
                //计算光标停留在ad上的时间
                stats.upX = (int) event.getRawX();
                stats.upY = (int) event.getRawY();
                // Both ends are truncated to seconds: a down at 1000.9 s and an up at 1001.2 s
                // give 1, though the hold was 0.3 s.
                stats.pressDuration = (System.currentTimeMillis() / 1000 - stats.downTime);
                break;
        }
    }

}
