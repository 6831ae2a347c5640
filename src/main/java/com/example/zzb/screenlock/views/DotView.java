/*
 * Draws a filled anti-aliased circle in the color from setColor, centered in the width and height
 * from setSize with a radius of half that width. It also holds an animation flag that callers set
 * and read.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DotView  extends View {
    public DotView(Context context) {
        super(context);
        initPaint();
    }

    private int color;

    private Paint paint;

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public void setColor(int color) {
        this.color = color;
    }

    private int width;
    private int height;

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        requestLayout();
    }

    public int getCurWidth() {
        return width;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The paint takes the stored color only when they differ, so a setColor call shows up at
        // the next draw.
        if (color != paint.getColor()) {
            paint.setColor(color);
        }
        // Integer division: a width and height of 25 give a center of (12, 12) and a radius of 12.
        canvas.drawCircle(width/2 , height/2, width/2, paint);
        super.onDraw(canvas);
    }


    private boolean animating;

    public boolean isAnimating() {
        return animating;
    }

    public void setIsAnimating(boolean is) {
        animating = is;
    }
}
