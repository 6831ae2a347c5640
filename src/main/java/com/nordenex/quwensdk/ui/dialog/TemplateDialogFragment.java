/*
 * Template for dialog fragments whose content view comes from a subclass. onCreate sets a
 * frameless transparent style, and onCreateView builds the content, applies the dim and lets
 * bindViews wire the views. onActivityCreated then sizes the window and applies the gravity. Flags
 * that bindViews sets, such as fit width, therefore take effect in that sizing step.
 */
package com.nordenex.quwensdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nordenex.quwensdk.R;

/**
 * <p>
 *  模板Fragment
 * </p>
 */
public abstract class TemplateDialogFragment extends BaseDialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final, so subclasses cannot replace the dialog; it is always the default one built by
        // DialogFragment.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void bindViews(View view);

    private boolean fitWidth;
    private boolean fitHeight;

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    public void setFitHeight(boolean fitHeight) {
        this.fitHeight = fitHeight;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (dialog.getWindow() != null) {
                Window window = getDialog().getWindow();
                if (fitWidth) {
                    // Fit uses 4.2/5, or 84%, of the display: a 1080 px wide screen gives
                    // (int)(4.2*1080/5) = 907 px. Without fit, the inherited width and height stay
                    // as they were set.
                    width = (int) (4.2 * window.getWindowManager().getDefaultDisplay().getWidth() / 5);
                }
                if (fitHeight) {
                    height = (int) (4.2 * window.getWindowManager().getDefaultDisplay().getHeight() / 5);
                }
                window.setLayout(width, height);
            }
        }
        // Reapplies the stored gravity after the layout; it is 0 unless it was changed.
        setGravity2(gravity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate, so the dialog built later in onCreateDialog uses
        // it.
        setStyle(STYLE_NO_FRAME, R.style.Transparent_Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // Applies the stored dim to the dialog window, if one exists yet, before bindViews runs.
        setDimAmount(dimAmount);

        bindViews(view);
        return view;
    }

}
