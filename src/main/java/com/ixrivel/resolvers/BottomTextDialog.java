/*
 * A dialog pinned to the bottom of the screen with a title, body text and cancel and confirm
 * buttons; it slides up into view when shown and slides down before it closes. The constructors
 * inflate the layout and bind the four text views, so the setters and the title-and-content
 * constructor depend on that happening first. show() stretches the window across the bottom and
 * starts the slide-in after super.show(). cancel() goes through animateDismiss, so the window is
 * only dismissed once the slide-out reaches its last frame.
 */
package com.ixrivel.resolvers;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class BottomTextDialog extends Dialog {

    private TextView cancelButton;

    private TextView confirmButton;

    private TextView titleText;

    private TextView contentText;

    private Context context;

    private boolean cancelled;

    public BottomTextDialog(Context context) {
        // Falls back to the dialog style from the app's resources when no theme is given.
        this(context, R.style.DownloadAppDialog);
    }

    public BottomTextDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before initViews runs, since findViewById only finds views once
        // the content is inflated.
        setContentView(R.layout.text_dialog_layout);
        initViews();
        this.context = context;
        // On a Dialog, a touch outside calls cancel(), which here plays the slide-out instead of
        // closing at once.
        setCanceledOnTouchOutside(true);

    }

    public BottomTextDialog(Context context, String title, String content) {
        // Chaining first guarantees titleText and contentText are bound before their text is set.
        this(context);
        titleText.setText(title);
        contentText.setText(content);
    }


    /**
     * Back presses and outside touches reach this override, so every cancellation gets the
     * slide-out animation.
     */
    public void cancel() {
        cancelled = true;
        animateDismiss(cancelled);
    }

    protected void initViews() {
        cancelButton = (TextView) this.findViewById(R.id.cancel);
        confirmButton = (TextView) this.findViewById(R.id.confirm);
        titleText = (TextView) this.findViewById(R.id.title);
        contentText = (TextView) this.findViewById(R.id.content_text);
    }

    /**
     * A null label keeps the layout's text, but the listener is always replaced, and clicking does
     * not dismiss unless the listener does so.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        if (text != null) {
            cancelButton.setText(text);
        }
        cancelButton.setOnClickListener(listener);
    }


    public void setConfirmButton(String text, View.OnClickListener listener) {
        if (text != null) {
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(listener);
    }


    public void show() {
        cancelled = false;
        Window w = getWindow();
        View v = w.getDecorView();
        // Clearing the decor padding lets the content reach both screen edges.
        v.setPadding(0, 0, 0, 0);
        // A previous animateDismiss leaves the decor INVISIBLE, so it must be made visible again
        // before the dialog is reused.
        v.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams attr = w.getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attr.gravity = Gravity.BOTTOM;
        // The window becomes full width, as tall as its content, and anchored to the bottom.
        w.setAttributes(attr);
        super.show();
        // Below API 14 the dialog appears without the slide-in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)return;
        animateShow(w.getDecorView());
    }

    // Slides the dialog down out of view, then dismisses it
    public void   animateDismiss(final boolean cancelled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            dismiss();
        }
        final View view = getWindow().getDecorView();
        // The fraction runs from 0 to 1 over 300 ms, and the offset is fraction × measured height.
        // For example, a 400 px tall view at 0.5 sits 200 px lower.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    view.setTranslationY(((float) animation.getAnimatedValue()) * view.getMeasuredHeight());
                } else {
                    ViewHelper.setTranslationY(view, ((float) animation.getAnimatedValue()) * view.getMeasuredHeight());
                }
                float progress = (Float) animation.getAnimatedValue();
                // Only the final frame, at fraction 1, hides the view and dismisses, so the window
                // closes once it is fully off screen.
                if (progress >= 1f) {
                    System.out.println(" 1111 animation -- >" + progress);
                    view.setVisibility(View.INVISIBLE);
                    dismiss();
                }
            }
        });
        animator.start();

    }

    // Slides the given view up from below into place
    public void animateShow(final View view) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    // The offset starts at the full height (off screen below) and shrinks to 0.
                    // For example, at 0.25 a 400 px view is 300 px down.
                    view.setTranslationY((1f - ((float) animation.getAnimatedValue())) * view.getMeasuredHeight());
                } else {
                    ViewHelper.setTranslationY(view, (1f - ((float) animation.getAnimatedValue())) * view.getMeasuredHeight());
                }
            }
        });
        animator.start();
    }

}
