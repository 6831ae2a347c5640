/*
 * Holds one static method that tests a given Context with Helper.isNull.
 */
package com.nordenex.quwensdk.utils;

import android.content.Context;

import com.jalvaza.android.utils.Helper;

public class NullChecks {

    public static void checkContext(Context context, String postTitle) {
        if (Helper.isNull(context)) {

        }
    }
}
