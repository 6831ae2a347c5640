package com.nordenex.quwensdk.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports size changes to a single listener.
 */
public class DrawRelativeLayout extends RelativeLayout {


    private OnSizeChangedListener listener;

    /**
     * The interface On sizechanged listener.
     */
    public interface OnSizeChangedListener {
        /**
         * On size changed 2.
         */
        void onSizeChanged2();
    }

    /**
     * Instantiates a new Draw relative layout.
     *
     * @param context the context
     */
    public DrawRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Instantiates a new Draw relative layout.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public DrawRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Draw relative layout.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public DrawRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener runs after super, so getWidth and getHeight already return the new size. It
        // gets no sizes itself, and it also fires on the first layout, when the old size is 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onSizeChanged2();
        }
    }

    /**
     * Sets ondraw listener.
     *
     * @param listener the listener
     */
    public void setOndrawListener(OnSizeChangedListener listener) {
        // Replaces any previous listener; null stops the notifications.
        this.listener = listener;
    }

}
