/*
 * A full-width dialog anchored to the bottom, with a title, content text and two buttons from
 * text_dialog_layout. show slides the window up from below over 300 ms. cancel and
 * dismissWithAnimation slide it down over the same time, dismiss it at the end, and then notify
 * cancelListener. cancel is overridden to run this slide-out in place of Dialog's default cancel.
 */
package com.example.zzb.screenlock.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;
import com.example.zzb.screenlock.R;
import com.nineoldandroids.view.ViewHelper;

public class TextDialog extends Dialog {

    private Context context;
    private TextView cancelButton;
    private TextView confirmButton;
    private TextView titleView,contentView;
    private boolean canceling;
    /**
     * Notified by animateOut when its slide finishes, whether it began from cancel or from
     * dismissWithAnimation.
     */
    DialogInterface.OnCancelListener cancelListener;

    public TextDialog(Context context) {
        this(context, R.style.DownloadAppDialog);
    }
    public TextDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout must be set before bindViews, because findViewById looks up views in the
        // content set here.
        setContentView(R.layout.text_dialog_layout);
        bindViews();
        this.context = context;
        setCanceledOnTouchOutside(true);
    }

    public TextDialog(Context context,String title,String content) {
        this(context);
        // Relies on the chained constructor having run bindViews, so titleView and contentView are
        // already bound.
        titleView.setText(title);
        contentView.setText(content);
    }
    public TextDialog(Context context,int title,int content) {
        this(context);
        titleView.setText(context.getString(title));
        contentView.setText(context.getString(content));
    }
    /**
     * Dialog routes back presses and outside touches (enabled in the constructor) through
     * cancel(), so they also take this animated path.
     */
    @Override
    public void cancel() {
        canceling = true;
        animateOut(canceling);
    }

    protected void bindViews() {
        cancelButton = (TextView) findViewById(R.id.cancel);
        confirmButton = (TextView) findViewById(R.id.confirm);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content_text);
    }

    public void setCancelButton(String text, View.OnClickListener onClickListener) {
        // A null text keeps the label from the layout, but the click listener is still replaced.
        if(text != null) {
            cancelButton.setText(text);
        }
        cancelButton.setOnClickListener(onClickListener);
    }
    public void setCancelButton(int resId, View.OnClickListener onClickListener) {
        // A resId of 0 keeps the label from the layout.
        if(resId != 0) {
            cancelButton.setText(resId);
        }
        cancelButton.setOnClickListener(onClickListener);
    }
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setConfirmButton(String text, View.OnClickListener onClickListener) {
        if(text != null) {
            confirmButton.setText(text);
        }
        confirmButton.setOnClickListener(onClickListener);
    }
    public void setConfirmButton(int resId, View.OnClickListener onClickListener) {
        if(resId != 0) {
            confirmButton.setText(resId);
        }
        confirmButton.setOnClickListener(onClickListener);
    }

    public void setCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void show() {
        canceling = false;
        Window window = getWindow();

        // remove dialog padding
        window.getDecorView().setPadding(0, 0, 0, 0);
        // The window attributes are applied before super.show, so the dialog first appears full
        // width at the bottom.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        window.setAttributes(lp);

        super.show();
        // Below API 14 the dialog appears without the slide-in.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }

        animateIn(window.getDecorView());
    }

    public void animateOut(boolean reverse) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            dismiss();
        }

        final View decorView = getWindow().getDecorView();
        // The animator runs from 0 to 1 over 300 ms, and the translation is the value times the
        // decor height. At 0.5 with a height of 400, the window sits 200 px lower.
        ValueAnimator curAnimationSet = ValueAnimator.ofFloat(0.0f, 1.0f);

        int duration = 300;


        curAnimationSet.setDuration(duration);
        curAnimationSet.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                  decorView.setTranslationY((Float) animation.getAnimatedValue() * decorView.getMeasuredHeight());
                } else {
                    ViewHelper.setTranslationY(decorView, (Float) animation.getAnimatedValue() * decorView.getMeasuredHeight());
                }

                // On the final frame the decor view is hidden, the dialog is dismissed, and then
                // cancelListener is notified.
                if ((Float)animation.getAnimatedValue() >= 1.0f) {
                    System.out.println(" 1111 animation -- >" + (Float)animation.getAnimatedValue());

                    decorView.setVisibility(View.INVISIBLE);

                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onCancel(TextDialog.this);
                    }
                }

            }
        });


        curAnimationSet.start();
    }
    public void dismissWithAnimation() {
        animateOut(false);
    }

    public void animateIn(final View decorView) {

        // The slide-in mirrors the slide-out: the translation is (1 - value) times the height, so
        // it starts one full height below and ends at 0. With a height of 400, a value of 0.25
        // gives 300.
        ValueAnimator curAnimationSet = ValueAnimator.ofFloat(0.0f, 1.0f);
        int duration = 300;
        curAnimationSet.setDuration(duration);
        curAnimationSet.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    decorView.setTranslationY((1.0f - (Float) animation.getAnimatedValue()) * decorView.getMeasuredHeight());
                } else {
                    ViewHelper.setTranslationY(decorView, (1.0f - (Float) animation.getAnimatedValue()) * decorView.getMeasuredHeight());
                }

            }
        });


        curAnimationSet.start();
    }
}
