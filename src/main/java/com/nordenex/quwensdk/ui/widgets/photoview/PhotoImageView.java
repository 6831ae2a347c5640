package com.nordenex.quwensdk.ui.widgets.photoview;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可打开图片查看器的图片：记下图片地址，并给出自己在屏幕上的位置
 */
public class PhotoImageView extends ImageView {

    private String url;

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
