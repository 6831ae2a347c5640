package com.calroza.adsdk.utils;

import android.view.View;

public class IdiUtils {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
