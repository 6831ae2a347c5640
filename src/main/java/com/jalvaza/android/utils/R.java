package com.jalvaza.android.utils;

public final class R {
    public static final class string {
        public static int app_name = com.nordenex.quwensdk.R.string.app_name;
    }
}
