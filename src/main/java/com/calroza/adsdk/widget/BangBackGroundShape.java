package com.calroza.adsdk.widget;

import android.graphics.drawable.GradientDrawable;

/**
 * 横幅广告操作栏各格的背景: 灰底细边框
 */
public class BangBackGroundShape {

    public static GradientDrawable getBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff949494);
        drawable.setStroke(1, 0xffbdbdbd);
        return drawable;
    }
}
