/*
 * Linear layout that inserts an image divider ahead of every child added after the first, styled
 * by XML attributes for orientation, height, margins and drawable. Each divider carries the tag
 * "divider_tag". Before every measure, updateDividerVisibility uses that tag to hide a divider
 * whose following view is GONE and to show it again when that view returns. The layout relies on
 * each divider being directly followed by the view it belongs to.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordenex.quwensdk.R;

public class DividerLinearLayout extends LinearLayout {

    private static final String TAG = "DividerLinearLayout";

    private int marginLeft;
    private int marginRight;
    private int marginTop;
    private int marginBottom;
    private float dividerHeight;
    private int dividerResId;

    /**
     * Passes null attrs, so no attributes are read and the divider fields keep their zero
     * defaults.
     */
    public DividerLinearLayout(Context context) {
        this(context, null);
        setupViews(null);
    }

    public DividerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setupViews(attrs);
    }

    private ImageView createDividerView() {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(dividerResId);
        LayoutParams layoutParams;
        // A positive height from the dividerHeight attribute fixes the divider's height in pixels;
        // the -1 default, or 0 when built without attributes, falls back to wrap content.
        if (dividerHeight > 0) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dividerHeight);
        } else {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        layoutParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    private boolean isDivider(View view) {
        // Children's tags must be Strings or null, since any other tag type fails this cast.
        String tag = (String) view.getTag();
        return "divider_tag".equals(tag);
    }

    private void updateDividerVisibility() {
        if (getChildCount() > 0) {
            // Each divider follows the visibility of the view right after it, and the loop then
            // skips that view. For example, children [A, d, B(GONE), d, C] hide the first divider
            // and keep the second visible.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (isDivider(child)) {
                    View children = getChildAt(i + 1);
                    if (children.getVisibility() == GONE) {
                        if (child.getVisibility() != GONE) {
                            child.setVisibility(GONE);
                        }
                    } else {
                        if (child.getVisibility() == GONE) {
                            child.setVisibility(VISIBLE);
                        }
                    }
                    //skip next
                    i = i + 1;
                }
            }
        }
    }

    private void setupViews(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable
                    .DividerLinearLayout);
            // Defaults to vertical; 1 is LinearLayout's VERTICAL value, and anything else becomes
            // horizontal.
            int orientation = array.getInt(R.styleable.DividerLinearLayout_android_orientation, 1);
            setOrientation(orientation == 1 ? VERTICAL : HORIZONTAL);
            dividerHeight = array.getDimension(R.styleable.DividerLinearLayout_android_dividerHeight, -1);
            marginLeft = (int) array.getDimension(R.styleable.DividerLinearLayout_dordafen_dividerMarginLeft, 0f);
            marginRight = (int) array.getDimension(R.styleable.DividerLinearLayout_dordafen_dividerMarginRight, 0f);
            marginTop = (int) array.getDimension(R.styleable.DividerLinearLayout_dordafen_dividerMarginTop, 0f);
            marginBottom = (int) array.getDimension(R.styleable.DividerLinearLayout_dordafen_dividerMarginBottom, 0f);
            dividerResId = array.getResourceId(R.styleable.DividerLinearLayout_android_divider, -1);
            array.recycle();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child count includes dividers, and the first child gets none. With the default index
        // -1, the divider is appended right before the new child. With an explicit index, the
        // child is then inserted in front of the divider: adding X at 0 to [A] gives [X, d, A], so
        // the divider still precedes a content view.
        if (getChildCount() > 0) {
            ImageView imageView = createDividerView();
            imageView.setTag("divider_tag");
            super.addView(imageView, index, imageView.getLayoutParams());
        }
        super.addView(child, index, params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so that children set to GONE since the last pass lose their divider in this
        // same measure.
        updateDividerVisibility();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
