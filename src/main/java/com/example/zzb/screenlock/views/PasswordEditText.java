/*
 * Shows an entered password as a row of filled white circles, one per character of the text passed
 * to setText, instead of the characters themselves. The circle size is set so that four circles
 * with three textPadding gaps fill the width left after deleteBtnWidth and twice the left padding.
 */
package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;

public class PasswordEditText extends View {

    private Paint paint;

    int maxEms ;


    public int getmMaxEms() {
        return maxEms;
    }

    public void setmMaxEms(int mMaxEms) {
        this.maxEms = mMaxEms;
    }



    public PasswordEditText(Context context) {
        super(context);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);

        // Sets the default gap between circles to 20dp.
        setTextPadding(20);

    }



    private int deleteBtnWidth;

    public void setDeleteBtnWidth(int width) {
        this.deleteBtnWidth = width;
        // Also puts textPadding back to 20dp, replacing any value set earlier through
        // setTextPadding.
        setTextPadding(20);
        invalidate();
    }

    int textPadding ;


    public void setTextPadding(int padding) {
        // Takes dp and stores pixels.
        textPadding = DisplayUtils.dp(getContext(), padding);
    }



    String text;

    public void setText(String text) {

        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // Null, empty or whitespace-only text draws nothing.
        if (text == null || text.trim().length() == 0) {
            return;
        }

        int length = text.length();

        int startX = getPaddingLeft();
        int startY = measuredHeight / 2;
        // Example: width 1000, deleteBtnWidth 200, left padding 20 and textPadding 40 give
        // (1000-200-40-120)/8 = 80. That is the radius, so the first center is at 100 and the next
        // at 300.
        int circleWidth =  (measuredWidth - deleteBtnWidth - (getPaddingLeft() * 2) - textPadding * 3) / 8;

        Logger.log("passowrd --- > " + text.length() + " " + measuredWidth + " " + measuredHeight + " " + startX + " " + startY + " " + circleWidth);
        for (int i = 0; i < length; i ++) {

            canvas.drawCircle(startX+ circleWidth, startY, circleWidth, paint);

            // Advances by one diameter plus textPadding, so the circles sit textPadding apart.
            startX +=  (circleWidth * 2) + textPadding ;

        }

        canvas.restore();
        super.onDraw(canvas);
    }
}
