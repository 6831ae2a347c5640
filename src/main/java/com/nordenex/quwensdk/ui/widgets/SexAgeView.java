package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nordenex.quwensdk.R;

/**
 * 性别年龄标签：男蓝女粉的底色上显示年龄
 */
public class SexAgeView extends TextView {

    public SexAgeView(Context context) {
        super(context);
    }

    public SexAgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param sex 1男，其它女
     */
    public void setSex(int sex) {
        setBackgroundResource(sex == 1 ? R.drawable.shape_boy_bg : R.drawable.shape_girl_bg);
    }

    public void setAge(String age) {
        setText(age);
    }
}
