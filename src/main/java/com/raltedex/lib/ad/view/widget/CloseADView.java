/*
 * A TextView close button that replaces its text with a countdown while progress lies strictly
 * between 0 and 1. The countdown is a gray filled circle, a red arc swept clockwise from the top
 * by progress times 360 degrees, and count drawn in the centre. At 0 or 1 it draws as a plain
 * TextView. The arc, circle and text getters all reconfigure one shared Paint.
 */
package com.raltedex.lib.ad.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

public class CloseADView extends TextView {

    private Paint paint;
    /**
     * A fraction from 0 to 1. Starting at 0 means the view first draws as plain text.
     */
    private float progress = 0;
    private int count;//关闭秒数记录
    private OnCloseListener listener;

    public CloseADView(Context context) {
        super(context);
        init();
    }

    public CloseADView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CloseADView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private Paint getArcPaint() {
        Paint paint = getClosePaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10);
        paint.setColor(getResources().getColor(android.R.color.holo_red_dark));
        return paint;
    }

    private Paint getCirclePaint() {
        Paint paint = getClosePaint();
        paint.setColor(getResources().getColor(android.R.color.darker_gray));
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    private Paint getTextPaint(int textSize) {
        Paint paint = getClosePaint();
        paint.setColor(getResources().getColor(android.R.color.white));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        return paint;
    }

    /**
     * The Paint is created on first use and shared. Each getter mutates this same object, so a
     * paint returned earlier changes with the next getter call.
     */
    private Paint getClosePaint() {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        return paint;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress == 0 || progress == 1) {
            super.onDraw(canvas);
            return;
        }
        int height = getHeight();
        int width = getWidth();

        // Integer division runs before the float conversion. For example, width 101 gives 50.0.
        float centerW = width / 2;
        float centerH = height / 2;
        // The radius comes from the width alone, inset by 10 px, so a view much wider than it is
        // tall draws the circle past the top and bottom edges.
        float radius = centerW - 10;
        canvas.drawCircle(centerW, centerH, radius, getCirclePaint());

        RectF rect = new RectF(10, 10, width - 10, height - 10);
        // -90 starts the arc at twelve o'clock, and a progress of 0.25 sweeps 90 degrees to three
        // o'clock.
        canvas.drawArc(rect, -90, 360 * progress, false, getArcPaint());

        // This shifts the baseline down by half of the ascent minus descent, so the digits sit
        // around centerH. It is measured with whatever settings the shared paint holds at this
        // point.
        float offset = (Math.abs(paint.ascent()) - paint.descent()) / 2;
        // The text size equals half the view width in pixels.
        canvas.drawText(String.valueOf(count), centerW, centerH + offset, getTextPaint((int) centerW));
    }

    /**
     * 关闭监听
     */
    public interface OnCloseListener {
    }
}
