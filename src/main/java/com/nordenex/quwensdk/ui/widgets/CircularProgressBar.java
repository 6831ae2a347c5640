/*
 * Draws a pie-style circular progress indicator. Once progress is above zero, onDraw paints an
 * outer ring, a filled disc inside it, and a wedge swept clockwise from the top in proportion to
 * progress over max. setProgress clamps to max, reports to an optional listener and then
 * invalidates; setMax only raises negatives to zero and does not redraw.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularProgressBar extends View {
    public interface OnProgressChangeListener {
        public void onProgressChanged(int max, int progress, float perc);
    }

    private int max = 100;
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int strokeWidth = 2;
    private int progressColor = 0xAAFFFFFF;
    private int backgroundColor = 0xAA5E5E5E;
    private OnProgressChangeListener progressListener;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, progress 25 with max 100 gives 0.25, which onDraw turns into a 90-degree sweep.
     */
    private float getRateOfProgress() {
        return (float) progress / (float) max;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius is the smaller half-dimension so the circle fits both ways; for example, a
        // 200x120 view gives center (100, 60) and radius 60.
        int xPadding = getWidth() / 2;
        int yPadding = getHeight() / 2;
        int radius;
        if (xPadding < yPadding)
            radius = xPadding;
        else
            radius = yPadding;

        // At zero or negative progress nothing is drawn, leaving the view blank.
        if (progress > 0) {
            paint.setColor(progressColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawCircle(xPadding, yPadding, radius - strokeWidth, paint);

            paint.setColor(backgroundColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(xPadding, xPadding, radius - strokeWidth - 3, paint);

            paint.setColor(progressColor);
            RectF rect = new RectF();
            // The bounds are inset 3px beyond the ring's stroke so the wedge stays inside the
            // ring; with radius 60 and stroke 2 they form a 110px square.
            rect.set(xPadding - radius + strokeWidth + 3,
                    yPadding - radius + strokeWidth + 3,
                    xPadding + radius - strokeWidth - 3,
                    yPadding + radius - strokeWidth - 3);
            // Starting at -90 degrees puts the start at twelve o'clock, and useCenter true closes
            // the arc into a pie slice.
            canvas.drawArc(rect, -90, getRateOfProgress() * 360, true, paint);

            canvas.save();
        }
    }

    public void setMax(int max) {
        if (max < 0)
            max = 0;
        this.max = max;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Only the upper bound is enforced, so negatives are stored as given; the listener sees the
     * clamped value.
     */
    public void setProgress(int progress) {
        if (progress > max)
            progress = max;
        this.progress = progress;
        if (progressListener != null)
            progressListener.onProgressChanged(max, progress, getRateOfProgress());
        invalidate();
    }
}
