package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

/**
 * 一行条目：左边标题（android:text），右边内容和箭头
 */
public class TextArrowButton extends LinearLayout {

    private final TextView contentView;

    public TextArrowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        TextView titleView = new TextView(context);
        titleView.setText(a.getText(0));
        a.recycle();
        addView(titleView);
        contentView = new TextView(context);
        contentView.setGravity(Gravity.END);
        contentView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_button_arrow, 0);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }
}
