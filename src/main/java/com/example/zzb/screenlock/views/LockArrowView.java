/*
 * Draws three chevron arrows with a white highlight that slides across them, a shimmer that hints
 * at a swipe direction. initPaints renders the arrows once into a square bitmap that is 50dp on a
 * side. It also renders a gradient strip three times that width. Each onDraw rotates the canvas by
 * mScrollType, copies the arrows into a new bitmap and paints the strip over them with SRC_IN at
 * an offset taken from progress. startAnimation feeds animator values through setProgress, which
 * stores the offset and invalidates the view.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.jalvaza.launcher3d.utils.AnimatorHelper;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.nineoldandroids.animation.ValueAnimator;

public class LockArrowView extends View {
    private Paint paint;

    private Bitmap arrowBitmap;
    private Bitmap gradientBitmap;


    /**
     * Selects the rotation in setCanvasRolation: 0 gives 180°, 1 gives 0°, 2 (the default) gives
     * 270° and 3 gives 90°. Any other value leaves the canvas unrotated.
     */
    private int mScrollType = 2;

    public int getmScrollType() {
        return mScrollType;
    }

    public void setmScrollType(int mScrollType) {
        this.mScrollType = mScrollType;
    }

    public LockArrowView(Context context) {
        super(context);
        initPaints(context);
    }

    public LockArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public LockArrowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    private void initPaints(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255, 155, 155, 155));

        // Side of the square arrow bitmap. The gradient bitmap is three of these wide so it has
        // room to slide across the arrows.
        float length = DisplayUtils.dpToPx(context, 50);

        paint.setAntiAlias(true);
        arrowBitmap = Bitmap.createBitmap((int) length, (int) length, Bitmap.Config.ARGB_8888);

        gradientBitmap = Bitmap.createBitmap((int) length * 3, (int) length, Bitmap.Config.ARGB_8888);

        // Stroke width is 1/25 of the side. For example, a 100px side gives 4px round-capped
        // strokes.
        float paintWidth = length / 25f;

        paint.setStrokeWidth(paintWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        Canvas tempCanvas = new Canvas(arrowBitmap);
        // Six segments make three right-pointing chevrons. The upper strokes run from y = length/3
        // and the lower strokes from y = 2·length/3, and both meet at y = length/2. For length 100
        // the chevrons start at x ≈ 4, 37.3 and 70.7 and have tips at x ≈ 21.7, 55 and 88.3.
        tempCanvas.drawLines(new float[]{
                paintWidth, length / 3, length / 3 * 0.65f, length / 2,


                paintWidth + (length - length / 3) / 2f, length / 3,
                (length - length / 3) / 2f + length / 3 * 0.65f, length / 2,


                paintWidth + (length - length / 3), length / 3,
                length - length / 3 + length / 3 * 0.65f, length / 2,


                paintWidth, length / 3 * 2f, length / 3 * 0.65f, length / 2,


                paintWidth + (length - length / 3) / 2f, length / 3 * 2f,
                (length - length / 3) / 2f + length / 3 * 0.65f, length / 2,


                paintWidth + (length - length / 3), length / 3 * 2f,
                length - length / 3 + length / 3 * 0.65f, length / 2
        }, paint);

        // Alpha ramps from faint to opaque white and back over one length. REPEAT tiles it, so the
        // three-length strip holds three bright bands centred at 0.5, 1.5 and 2.5 lengths.
        LinearGradient gradient = new LinearGradient(
                0,
                0,
                length,
                0,
                new int[]{0x33ffffff, 0xffffffff, 0x33ffffff},
                new float[]{0, 0.5f, 1}, Shader.TileMode.REPEAT
        );

        paint.setShader(gradient);

        // The paint's shader now overrides its grey colour, so the rectangle is filled with the
        // gradient only.
        new Canvas(gradientBitmap).drawRect(0, 0, gradientBitmap.getWidth(), gradientBitmap.getHeight(), paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long t = System.currentTimeMillis();
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // Before layout there is no size to draw into, and creating a 0-sized bitmap would throw.
        if (w == 0 || h == 0) {
            return;
        }

        canvas.save();

        // The rotation is about the view centre and applies to the final drawBitmap, so one set of
        // right-pointing arrows serves all four directions.
        setCanvasRolation(canvas);

        // A new bitmap sized to the view is allocated on every frame to keep the arrows and the
        // highlight apart from the target canvas.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(bitmap);

        Paint tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempCanvas.drawBitmap(arrowBitmap, 0, 0, tempPaint);

        // SRC_IN keeps gradient pixels only where the arrows already have alpha, so the highlight
        // takes the shape of the arrows.
        tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source covers the whole 3w-wide strip, which matches the gradient bitmap because
        // onMeasure makes w equal the arrow side. The destination's left edge is w·2·progress. For
        // example, progress -0.5 places the strip from -w to 2w.
        tempCanvas.drawBitmap(gradientBitmap,
                new Rect(0, 0, w * 3, h),
                new RectF((int) (w * 2 * progress), 0, (int) (w * 2 * progress) + w * 3, h),
                tempPaint);
        tempPaint.setXfermode(null);

        canvas.drawBitmap(bitmap, 0, 0, null);

        Logger.log("on draw arrow view --- > " + (System.currentTimeMillis() - t) + " " + progress);
        canvas.restore();
    }

    private void setCanvasRolation(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        switch (mScrollType) {
            case 0:
                canvas.rotate(180, w / 2, h / 2);
                break;
            case 1:
                canvas.rotate(0, w / 2, h / 2);
                break;
            case 2:
                canvas.rotate(270, w / 2, h / 2);
                break;
            case 3:
                canvas.rotate(90, w / 2, h / 2);
                break;
        }
    }

    private float progress = 0.5f;

    /**
     * Values above 1 are replaced by -1. Every other value is stored unchanged, and any new value
     * triggers a redraw.
     */
    public void setProgress(float value) {
        if (value > 1) {
            this.progress = -1.0f;
        } else {
            this.progress = value;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (arrowBitmap != null) {
            // Uses the arrow bitmap's width for both dimensions and ignores the parent's specs.
            // This keeps the view square and equal to the bitmaps' height, which onDraw's source
            // rectangle relies on.
            setMeasuredDimension(arrowBitmap.getWidth(), arrowBitmap.getWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void startAnimation() {
        AnimatorHelper.startAnimation(this, 2000,
                new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float animatedValue = (Float) animation.getAnimatedValue();
                        // Maps animated value v to -(1 - v). For example, v = 0 gives -1 with the
                        // strip at -2w, v = 0.25 gives -0.75 with the strip at -1.5w, and v = 1
                        // gives 0 with the strip at 0.
                        setProgress(-(1 - animatedValue));
                    }
                },
                null);
    }
}
