/*
 * Keeps an ImageView at a fixed width-to-height ratio of 1.8: the platform measures the width,
 * then the height is replaced, regardless of the height spec or the image's own proportions.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WrapImageView extends ImageView{
    public WrapImageView(Context context) {
        super(context);
    }

    public WrapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width keeps whatever super.onMeasure chose from the spec and the drawable.
        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();
        // The cast truncates: 900 px gives 500 and 1000 px gives 555.
        int nh = (int) (mw / 1.8f);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(nh, MeasureSpec.EXACTLY));
    }
}
