package com.nordenex.quwensdk.ui.widgets.xImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 长图/宽图查看：默认宽度铺满、从顶部开始，{@link InitTypes.InitType#FIT_VIEW_MIN} 时短边铺满；拖动滚动，单击回调
 */
public class XImageView extends ImageView {

    public interface ActionListener {
        void onSingleTapped(XImageView view, MotionEvent event, boolean triggeredByRelease);
    }

    private InitTypes.InitType initType;
    private ActionListener actionListener;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final GestureDetector gestureDetector;

    public XImageView(Context context) {
        this(context, null);
    }

    public XImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (actionListener != null) {
                    actionListener.onSingleTapped(XImageView.this, e, true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollImage(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        fitImage();
    }

    public void setInitType(InitTypes.InitType initType) {
        this.initType = initType;
        fitImage();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void fitImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float fitWidth = getWidth() / (float) bitmap.getWidth();
        float scale = initType == InitTypes.InitType.FIT_VIEW_MIN
                ? Math.max(fitWidth, getHeight() / (float) bitmap.getHeight()) : fitWidth;
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }

    /** Moves the image, keeping the view covered where the image is larger than it. */
    private void scrollImage(float dx, float dy) {
        if (bitmap == null) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float minX = Math.min(0, getWidth() - bitmap.getWidth() * scale);
        float minY = Math.min(0, getHeight() - bitmap.getHeight() * scale);
        float x = Math.max(minX, Math.min(0, values[Matrix.MTRANS_X] + dx));
        float y = Math.max(minY, Math.min(0, values[Matrix.MTRANS_Y] + dy));
        matrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        setImageMatrix(matrix);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            fitImage();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
