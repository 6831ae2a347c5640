package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

/**
 * 圆角图片；setAdapterWidth(true) 时宽度铺满、高度按图片比例；每次绘制时回调
 */
public class RoundImageViewByXfermode extends PhotoImageView {

    public interface OnDrawListener {
        void onDraw(View view);
    }

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final float radius;
    private boolean adapterWidth;
    private OnDrawListener onDrawListener;

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 5 * context.getResources().getDisplayMetrics().density;
    }

    public void setAdapterWidth(boolean adapterWidth) {
        this.adapterWidth = adapterWidth;
        requestLayout();
    }

    public void setOnDrawListener(OnDrawListener onDrawListener) {
        this.onDrawListener = onDrawListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (adapterWidth && drawable != null && drawable.getIntrinsicWidth() > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (onDrawListener != null) {
            onDrawListener.onDraw(this);
        }
    }
}
