/*
 * Draws a nine-patch frame, stretched over the whole view, on top of whatever the parent image
 * view draws. The frame bitmap is decoded from a resource and held through a weak reference. A
 * later onDraw decodes it again if that reference has been cleared or the bitmap was recycled.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

import java.lang.ref.WeakReference;

public class NinePatchImageView extends PhotoImageView {

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = getHeight();
        int width = getWidth();
        // The cached bitmap is reused only while it is still reachable and not recycled. Otherwise
        // the else branch decodes it again and replaces the weak reference.
        Bitmap bitmap = bitmapRef == null ? null : bitmapRef.get();

        if (bitmap != null && !bitmap.isRecycled()) {
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pic_gender_box);
            bitmapRef = new WeakReference<Bitmap>(bitmap);
        }

        NinePatch np = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);        //创建NinePatch对象
        if (np != null) {
            // Stretches the frame to the view's current full bounds, from the origin to width by
            // height, so it follows any resize.
            np.draw(canvas, new Rect(0, 0, width, height));
        }
    }


    private WeakReference<Bitmap> bitmapRef;

    public NinePatchImageView(Context context) {
        this(context, null);
    }

    public NinePatchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The one-argument constructor also reaches initPaint by delegating here. The
        // three-argument constructor, called directly, does not.
        initPaint();
    }

    public NinePatchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    Paint paint = new Paint();

    private void initPaint() {
        // 消除锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

}
