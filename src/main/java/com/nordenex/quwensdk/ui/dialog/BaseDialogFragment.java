/*
 * Dialog fragment base that stores window settings (dim, size, gravity and
 * cancel-on-outside-touch) and applies them once a dialog exists. The setters update the live
 * window if there is one; otherwise the stored values are applied later, in onActivityCreated here
 * and in TemplateDialogFragment.
 */
package com.nordenex.quwensdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

/**
 * <p>
 *  DialogFragment基类
 * </p>
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Defaults are full dim, match-parent width and wrap-content height; gravity stays 0 until
     * setGravity2 is called.
     */
    protected float dimAmount = 1.0f;
    protected int width = WindowManager.LayoutParams.MATCH_PARENT;
    protected int height = WindowManager.LayoutParams.WRAP_CONTENT;
    protected int gravity;
    private boolean cancelOnTouchOutside = true;

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        Dialog dialog = getDialog();
        // Without a dialog window only the field is updated; TemplateDialogFragment applies the
        // stored value later.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams attributesParams = window.getAttributes();
            attributesParams.dimAmount = dimAmount;
            window.setAttributes(attributesParams);
        }
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public void setGravity2(int gravity) {
        this.gravity = gravity;
        if (getDialog() != null) {
            getDialog().getWindow().setGravity(gravity);
        }
    }

    /**
     * Adds itself under its simple class name and commits with state loss allowed, so showing
     * after the host has saved its state does not throw; it does nothing on a destroyed manager,
     * and any exception is dropped.
     */
    public void showDialog(FragmentManager fragmentManager) {
        try {
            if (!fragmentManager.isDestroyed()) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(this, getClass().getSimpleName());
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applied here because the dialog has been created by this point.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

}
