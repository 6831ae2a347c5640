package com.calroza.adsdk.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * getScreenDensity(context) + 0.5f);
    }

    public static int convertDpToPixel(int dp, Context context) {
        return dip2px(context, dp);
    }

    /** 尺寸不超出屏幕宽度 */
    public static int scaleSize(int size, Context context) {
        return Math.min(size, getScreenWidth(context));
    }
}
