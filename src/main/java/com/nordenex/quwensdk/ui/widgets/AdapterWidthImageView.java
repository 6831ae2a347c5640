/*
 * Image view that keeps the width its superclass measures and forces the height to match it, so
 * the view is always square and sized by the width the layout allows.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class AdapterWidthImageView extends NinePatchImageView {
    public AdapterWidthImageView(Context context) {
        super(context);
    }

    public AdapterWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured height is discarded, so a 320px-wide result becomes 320x320.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
