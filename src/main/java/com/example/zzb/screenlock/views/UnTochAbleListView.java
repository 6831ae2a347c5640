/*
 * A ListView whose onInterceptTouchEvent always returns false, so the list never takes a gesture
 * away from a child that is handling it. Events that children leave unconsumed still reach the
 * list's own onTouchEvent.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class UnTochAbleListView extends ListView {
    public UnTochAbleListView(Context context) {
        super(context);
    }

    public UnTochAbleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTochAbleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
