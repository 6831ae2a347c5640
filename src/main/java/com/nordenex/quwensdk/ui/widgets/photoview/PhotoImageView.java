package com.nordenex.quwensdk.ui.widgets.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordenex.quwensdk.utils.ImageUtils;

/**
 * 可打开图片查看器的图片：记下图片地址（GIF图在右下角标出“GIF”，字号按 setTextScale 缩放），并给出自己在屏幕上的位置
 */
public class PhotoImageView extends ImageView {

    private String url;
    private float textScale = 1f;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoImageView(Context context) {
        super(context);
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setUrl(String url) {
        this.url = url;
        invalidate();
    }

    public void setTextScale(float textScale) {
        this.textScale = textScale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (url == null || !ImageUtils.isGif(url)) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        markPaint.setTextSize(14 * density * textScale);
        markPaint.setColor(Color.WHITE);
        markPaint.setShadowLayer(density, 0, 0, Color.BLACK);
        float padding = 4 * density;
        canvas.drawText("GIF", getWidth() - padding - markPaint.measureText("GIF"), getHeight() - padding, markPaint);
    }

    /**
     * 在屏幕上的位置
     */
    public RectF getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }
}
