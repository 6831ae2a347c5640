/*
 * Draws its children with a screen-transition effect chosen by effectType and driven by offset,
 * which updateAnimation sets before invalidating. The effects apply only when the background is a
 * BitmapDrawable holding a live bitmap; any other background gets the plain View drawing. Each
 * frame, draw picks the circle centre from centerMode. It then shows a blur overlay with alpha
 * taken from offset, shifts the canvas by offset, or clears a disc or concentric rings with
 * SRC_OUT. setEffectType and setOrientation must be called beforehand, because draw reads their
 * values on every frame.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.zzb.screenlock.R;

public class LockMainViewGroup extends RelativeLayout {
    private boolean animating;

    private float animateProgress;

    //动画类型
    private int effectType;

    //中心点
    private int centerMode = 2;
    //开始中心点的坐标
    private float startCenterX, startCenterY;

    /**
     * Signed progress as a fraction of the view size. Radii and alpha use its absolute value, and
     * translation uses the sign.
     */
    private float offset;

    private Paint paint;

    /**
     * A value of 2 shifts the content vertically during translation. Any other value shifts it
     * horizontally.
     */
    private int orientation = 0;

    AnimateListener animateListener;

    public interface AnimateListener {

    }

    public float getmAnimateProgress() {
        return animateProgress;
    }

    public void setmAnimateProgress(float mAnimateProgress) {
        this.animateProgress = mAnimateProgress;
    }

    private boolean drawedWallpaper;

    public void setIsDrawedWallpaper(boolean drawedWallpaper) {
        this.drawedWallpaper = drawedWallpaper;
    }

    public LockMainViewGroup(Context context) {
        super(context);
        initPaint();
    }

    public LockMainViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LockMainViewGroup(Context context,
                             AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }


    public void setIsAnimating(boolean flag) {
        this.animating = flag;
    }

    public float getmStartCenterY() {
        return startCenterY;
    }

    public void setmStartCenterY(float mStartCenterY) {
        this.startCenterY = mStartCenterY;
    }

    public float getmStartCenterX() {
        return startCenterX;
    }

    public void setmStartCenterX(float mStartCenterX) {
        this.startCenterX = mStartCenterX;
    }

    public AnimateListener getmAnimateListener() {
        return animateListener;
    }

    public void setmAnimateListener(AnimateListener listener) {
        this.animateListener = listener;
    }


    public void setEffectType(int type) {
        this.effectType = type;
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
    }

    private ImageView blurImage;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the blur view is missing or not an ImageView, the exception is swallowed and
        // blurImage stays null. Effect 5 then falls back to translation.
        try {
            blurImage = findViewByIdGeneric(R.id.im_bg_blur);
            blurImage.setVisibility(GONE);
        } catch (Exception ex) {
        }
    }

    @Override
    public void draw(Canvas canvas) {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        float mStartCenterX = this.startCenterX;
        float mStartCenterY = this.startCenterY;

        // Places the circle centre at an edge midpoint: 0 is right, 1 is left, 2 is bottom and 3
        // is top. Other modes keep the coordinates from the setters. For example, a 1080×1920 view
        // in mode 2 centres at (540, 1920).
        switch (centerMode) {
            case 0:
                mStartCenterX = w;
                mStartCenterY = h / 2;
                break;
            case 1:
                mStartCenterX = 0;
                mStartCenterY = h / 2;
                break;
            case 2:
                mStartCenterX = w / 2;
                mStartCenterY = h;
                break;
            case 3:
                mStartCenterX = w / 2;
                mStartCenterY = 0;
                break;
        }

        if (!(getBackground() instanceof BitmapDrawable)) {
            super.draw(canvas);
            return;
        }
        if (getBackground() != null) {

            final Bitmap bitmap = ((BitmapDrawable) getBackground()).getBitmap();
            // A missing or recycled bitmap draws only the children through dispatchDraw, which
            // skips the background.
            if (bitmap == null || bitmap.isRecycled()) {
                dispatchDraw(canvas);
                return;
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                // Scales the bitmap to the view's height. For example, a 960px-tall bitmap in a
                // 1920px view gives 2.0.
                float scale = h * 1.0f / bitmap.getHeight();
                matrix.setScale(scale, scale);


                long t = System.currentTimeMillis();
                // The blur view is hidden on every frame. Only effect 5 shows it again.
                if (blurImage != null) {
                    blurImage.setVisibility(GONE);
                }
                switch (effectType) {
                    case 5://模糊
                        if (blurImage != null) {
                            blurImage.setVisibility(VISIBLE);
                            super.draw(canvas);
                            // Blur alpha is twice |offset|, capped at 1. For example, offset 0.3
                            // gives 0.6, and offsets of 0.5 or more are fully opaque.
                            float f = Math.abs(offset * 2);
                            if (f > 1) {
                                f = 1;
                            }
                            com.nineoldandroids.view.ViewHelper.setAlpha(blurImage, f);
                            break;
                        }
                        //没有模糊图片时按平移绘制
                    case 0:
                    case 1://平移
                        // Shifts everything by offset times the height or width. For example,
                        // offset -0.25 in a 1080px-wide horizontal view moves content 270px left.
                        if (orientation == 2) {
                            canvas.translate(0, h * offset);
                            drawBackground(canvas, matrix, bitmap);
                            super.draw(canvas);
                        } else {
                            canvas.translate(w * offset, 0);
                            drawBackground(canvas, matrix, bitmap);

                            super.draw(canvas);
                        }

                        break;
                    case 2:
                        drawBackground(canvas, matrix, bitmap);
                        super.draw(canvas);
                        break;
                    case 3://圆形
                        // SRC_OUT keeps the source only where the destination is transparent. A
                        // filled circle drawn over the rendered content therefore clears a disc
                        // with radius |offset|·h. For example, offset 0.5 with h 1920 gives radius
                        // 960.
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                        drawBackground(canvas, matrix, bitmap);
                        super.draw(canvas);
                        paint.setStyle(Paint.Style.FILL);

                        canvas.drawCircle(mStartCenterX, mStartCenterY,
                                Math.abs(offset) * h, paint);

                        paint.setXfermode(null);
                        break;
                    case 4://波纹圆环
                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                        drawBackground(canvas, matrix, bitmap);
                        super.draw(canvas);
                        paint.setStyle(Paint.Style.STROKE);
                        // The outer ring is 0.2·h·|offset| thick, and its alpha falls as offset
                        // grows. For example, offset 0.5 gives alpha 127.
                        paint.setStrokeWidth(h * Math.abs(offset) * 0.2f);
                        paint.setAlpha((int) ((1 - offset) * 255));
                        canvas.drawCircle(mStartCenterX, mStartCenterY,
                                h * Math.abs(offset), paint);

                        float want = Math.abs(offset);
                        int count = 0;
                        // Adds up to two inner rings, each 0.2 smaller. Above |offset| 0.7 the
                        // loop stops once the next ring would be 0.3 or less. For example, offset
                        // 0.5 gives rings at 0.5, 0.3 and 0.1, and offset 0.8 gives rings at 0.8,
                        // 0.6 and 0.4.
                        while (((want - 0.2f) >
                                (Math.abs(offset) > 0.7f ? 0.3f : 0f)
                        )) {
                            if (++count >= 3) {
                                break;
                            }
                            want -= 0.2f;
                            paint.setAlpha((int) (255 * (1 - want)));
                            paint.setStrokeWidth(h * Math.abs(want) * 0.2f);

                            canvas.drawCircle(mStartCenterX, mStartCenterY,
                                    h * Math.abs(want), paint);
                        }

                        paint.setXfermode(null);
                        break;
                }
                Logger.log("on draw mainview --- >" + (System.currentTimeMillis() - t) + "  " + offset + " " + scale + " ");
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Logger.log("on size changed --- > " + w + " " + h + " " + oldw + " " + oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setLockTranlationY(float translationY) {

    }

    public void setLockTranlationX(float lockTranlationX) {

    }

    /**
     * 更新动画状态
     */
    public void updateAnimation(int centerMode, float offset) {
        // Storing both values and invalidating is what advances the effect, since draw reads these
        // fields each frame.
        this.centerMode = centerMode;
        this.offset = offset;
        invalidate();
        Logger.log("on draw mainview --- > 222222222222222 " + effectType + " " + centerMode + " " + offset);
    }

    public <T extends View> T findViewByIdGeneric(int id) {
        // The cast is unchecked, so a wrong view type fails only where the result is assigned.
        return (T) findViewById(id);
    }

    /**
     * 设置动画方向
     */
    public void setOrientation(float root4, int orientation) {
        // Only the stored orientation affects drawing. It is read by the translation branch of
        // draw.
        this.orientation = orientation;

        switch (effectType) {
            default:
                return;
        }
    }

    private void drawBackground(Canvas canvas, Matrix matrix, Bitmap bitmap) {
    }
}
