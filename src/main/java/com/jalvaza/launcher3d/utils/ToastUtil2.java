/*
 * Shows long or short toasts from text or a string resource. The work is posted through an
 * Activity's runOnUiThread, so callers may be on any thread.
 */
package com.jalvaza.launcher3d.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Toast 提示，你懂的！
 *
 */
public class ToastUtil2 {
    public static void showToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, String message) {
        showToastWithDuration(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int id) {
        showResToastWithDuration(context, id, Toast.LENGTH_LONG);
    }


    /**
     * Only an Activity context shows a toast; any other context is ignored with no error.
     * runOnUiThread runs the toast at once when already on the UI thread and otherwise queues it
     * there.
     */
    private static void showToastWithDuration(final Context context, final String message,
                                              final int duration) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, duration).show();
                }
            });
        }
    }

    /**
     * Same as above, but the text comes from a string resource id.
     */
    private static void showResToastWithDuration(final Context context, final int id,
                                              final int duration) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, id, duration).show();
                }
            });
        }
    }

}
