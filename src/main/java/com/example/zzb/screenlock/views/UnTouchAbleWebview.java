/*
 * A WebView whose scrollTo always goes to the origin, so the content stays at its top-left
 * whatever offset is requested. Touch handling passes straight to WebView.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class UnTouchAbleWebview extends WebView {
    public UnTouchAbleWebview(Context context) {
        super(context);
    }

    public UnTouchAbleWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchAbleWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Both requested coordinates are ignored; every scroll request resolves to (0, 0).
        super.scrollTo(0, 0);
    }
}
