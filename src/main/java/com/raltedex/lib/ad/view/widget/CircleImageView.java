/*
 * An ImageView that paints its image clipped to a rounded rectangle instead of using the normal
 * ImageView drawing. Setting a drawable or resource rebuilds a BitmapShader from the current
 * drawable. onMeasure stores the view's size as the rectangle. onDraw fills that rectangle with
 * the shader, positioned by the image matrix, using corner radii from the RoundImageView x_radius
 * and y_radius attributes.
 */
package com.raltedex.lib.ad.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.raltedex.lib.ad.R;

public class CircleImageView extends ImageView {
    /**
     * Given in dp and converted to pixels in the attribute constructor. For example, at density
     * 2.0 it becomes 20 px.
     */
    private final int defaultRadius = 10;
    /**
     * These are pixels. The one-argument constructor leaves both at 0, which gives square corners.
     */
    private int radiusX, radiusY;
    private Paint paint;
    private BitmapShader shader;
    private RectF bounds;

    public CircleImageView(Context context) {
        super(context);
        paint = new Paint();
        bounds = new RectF();
        initPaint();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        bounds = new RectF();
        initPaint();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        radiusX = array.getDimensionPixelSize(R.styleable.RoundImageView_x_radius, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultRadius,
                getResources().getDisplayMetrics()));

        radiusY = array.getDimensionPixelSize(R.styleable.RoundImageView_y_radius, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                defaultRadius,
                getResources().getDisplayMetrics()));
        array.recycle();
    }

    private void initPaint() {
        paint.setAntiAlias(true);
    }

    private void updateShader() {
        // The shader is cleared first, so a null drawable leaves no stale shader behind and onDraw
        // paints nothing.
        this.shader = null;
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            return;
        }
        // Drawables that are not bitmaps are rasterized at their intrinsic size. A size of 0 or
        // less, as a ColorDrawable reports, falls back to the view's size with a minimum of 1 px,
        // so before layout this gives a 1x1 bitmap.
        int intrinsicWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(getWidth(), 1);
        int intrinsicHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the image shows only through the shader.
        if (getDrawable() == null) {
            return;
        }
        if (shader == null) {
            return;
        }
        // Applying the image matrix to the shader carries the scaleType scaling and offset over to
        // the rounded drawing.
        Matrix matrix = getImageMatrix();
        if (matrix == null) {
            matrix = new Matrix();
        }
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(bounds, radiusX, radiusY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds follow the full measured size and ignore padding.
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {

        super.setImageDrawable(drawable);
        // The shader is rebuilt after super so getDrawable returns the new drawable. When
        // android:src is set, this can run from ImageView's constructor before this class's fields
        // are assigned. It only writes shader, which has no initializer, so the value survives.
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateShader();
    }
}
