package com.calroza.adsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 网页加载进度条: 按进度画出已完成的部分
 */
public class NumberProgressBar extends View {

    private int progress;
    private final Paint paint = new Paint();

    public NumberProgressBar(Context context) {
        super(context);
        paint.setColor(0xff3498db);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
