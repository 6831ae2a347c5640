package com.nordenex.quwensdk.ui.widgets.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可缩放的图片：双击放大/还原，双指缩放，放大后拖动；打开和关闭时从小图的位置放大、缩回到小图的位置
 */
public class PhotoView extends PhotoImageView {

    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;
    private static final int ANIMATION_DURATION = 300;

    private boolean zoomEnabled = true;
    private Runnable completeCallBack;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    zoomTo(getScaleX() > 1f ? 1f : DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (getScaleX() > 1f) {
                    setTranslationX(getTranslationX() - distanceX);
                    setTranslationY(getTranslationY() - distanceY);
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (zoomEnabled) {
                    zoomTo(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    /**
     * 开启缩放手势
     */
    public void enable() {
        zoomEnabled = true;
    }

    public void setCompleteCallBack(Runnable completeCallBack) {
        this.completeCallBack = completeCallBack;
    }

    /**
     * 从小图的位置放大到自己的位置
     */
    public void animateFrom(final RectF from) {
        post(new Runnable() {
            @Override
            public void run() {
                moveOnto(from);
                animate().scaleX(1f).scaleY(1f).translationX(0).translationY(0).setDuration(ANIMATION_DURATION)
                        .withEndAction(complete());
            }
        });
    }

    /**
     * 缩回到小图的位置
     */
    public void animateTo(RectF to) {
        zoomEnabled = false;
        float scaleX = to.width() / Math.max(getWidth(), 1);
        float scaleY = to.height() / Math.max(getHeight(), 1);
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        animate().scaleX(scaleX).scaleY(scaleY).translationX(to.left - location[0] + getTranslationX())
                .translationY(to.top - location[1] + getTranslationY()).setDuration(ANIMATION_DURATION)
                .withEndAction(complete());
    }

    private void moveOnto(RectF rect) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        setPivotX(0);
        setPivotY(0);
        setScaleX(rect.width() / Math.max(getWidth(), 1));
        setScaleY(rect.height() / Math.max(getHeight(), 1));
        setTranslationX(rect.left - location[0]);
        setTranslationY(rect.top - location[1]);
    }

    private Runnable complete() {
        return new Runnable() {
            @Override
            public void run() {
                if (completeCallBack != null) {
                    completeCallBack.run();
                }
            }
        };
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        setPivotX(focusX);
        setPivotY(focusY);
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
