package com.nordenex.quwensdk.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that grows to show all rows instead of scrolling, for use inside a scrolling parent.
 */
public class UnScrollGridView extends GridView {

    /**
     * Instantiates a new Un scroll grid view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public UnScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Instantiates a new Un scroll grid view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public UnScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new Un scroll grid view.
     *
     * @param context the context
     */
    public UnScrollGridView(Context context) {
        super(context);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size that fits the 30 size bits of a MeasureSpec.
     * AT_MOST lets the grid take the height of every row.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限制，展开显示全部内容
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
