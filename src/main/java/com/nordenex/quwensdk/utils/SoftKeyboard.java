/*
 * Hides or shows the soft keyboard for an EditText, doing nothing when the context or the field is
 * null.
 */
package com.nordenex.quwensdk.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class SoftKeyboard {

    public static void toggleSoftInput(final EditText et, Context ctx, boolean hide) {
        if (ctx == null) {
            return;
        }
        final InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (et == null)
            return;

        if (hide) {
            imm.hideSoftInputFromWindow(et.getWindowToken(),
                    0); // hide
        } else {
            // Showing first makes the field focusable and focused, then asks for the keyboard with
            // SHOW_FORCED after 500 ms on a new Timer's background thread.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    imm.showSoftInput(et,
                            InputMethodManager.SHOW_FORCED); // show
                }
            }, 500);// delay
        }
    }
}
