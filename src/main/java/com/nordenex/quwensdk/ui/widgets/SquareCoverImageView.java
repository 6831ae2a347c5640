/*
 * Sizes a cover image by its width-over-height aspect ratio and picks a matching URL suffix. For
 * wide images, the square flag chooses a full-width layout over one narrowed to 84% of the width.
 * updateSuffixedUrl and onMeasure use the same ratio bands, so a boundary changed in one must be
 * changed in the other. Call setImageUrl and setSquare before setCoverPicPr, because the suffix
 * reads both when it is computed. onMeasure sets longPic, which onDraw reads to overlay a corner
 * badge alongside a GIF badge.
 */
package com.nordenex.quwensdk.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoImageView;

public class SquareCoverImageView extends PhotoImageView {

    private float aspectRatio;
    /**
     * Set by onMeasure and by updateSuffixedUrl for very tall images. onMeasure clears it first,
     * so onDraw reflects the latest measurement.
     */
    private boolean longPic = false;
    private String imageUrl;
    private String suffixedUrl;
    private boolean square;

    public SquareCoverImageView(Context context) {
        this(context, null);
    }

    public SquareCoverImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        updateSuffixedUrl();
    }

    private void updateSuffixedUrl() {
        if (aspectRatio == 0) {
            return;
        }

        // Wide images with ratios up to 3 get the s4 suffix. Wider ones get W6 when square and AV6
        // otherwise.
        if (aspectRatio > 1.0f) {
            if (square) {
                if (aspectRatio > 1.0f && aspectRatio <= 3.0f) {
                    // 矮图
                    suffixedUrl = imageUrl + "!s4";
                } else {
                    // 长图
                    suffixedUrl = imageUrl + "!W6";
                }
            } else {
                if (aspectRatio > 1.0f && aspectRatio <= 3.0f) {
                    // 矮图
                    suffixedUrl = imageUrl + "!s4";
                } else {
                    // 长图
                    suffixedUrl = imageUrl + "!AV6";
                }
            }
        } else {
            // Portrait ratios above two-thirds get s4, all others get AV7, and a ratio below one
            // third, such as 0.25, also marks the image as long.
            if (aspectRatio > 0.66666666f) {
                // 矮图
                suffixedUrl = imageUrl + "!s4";
            } else {
                // 长图
                if (aspectRatio < 0.33333334f) {
                    longPic = true;
                }

                suffixedUrl = imageUrl + "!AV7";
            }
        }
    }

    /**
     * 是否是GIF
     */
    private boolean isGif() {
        // Case-sensitive check of the text after the last dot. A URL without a dot, or ending in
        // one, is not a GIF.
        if (!TextUtils.isEmpty(imageUrl)) {
            int index = imageUrl.lastIndexOf(".");
            if (index < 0 || index >= imageUrl.length()) {
                return false;
            }

            CharSequence suffix = imageUrl.substring(index + 1);
            return TextUtils.equals("gif", suffix);
        }

        return false;
    }

    public String getUrlOfSuf() {
        return suffixedUrl;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (longPic) {
            int tipWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_30);
            int tipHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_22);
            int height = getHeight();
            int width = getWidth();
            Paint bgPaint = new Paint();
            bgPaint.setColor(0x66000000);
            bgPaint.setAntiAlias(true);
            canvas.drawRect(width - tipWidth, height - tipHeight, width, height, bgPaint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10));
            String tipStr = "长图";
            float textWidth = textPaint.measureText(tipStr);
            Paint.FontMetrics baseLineFontMetrics = textPaint.getFontMetrics();
            canvas.drawText("长图", width - tipWidth / 2 - textWidth / 2, height - tipHeight / 2 - baseLineFontMetrics.descent +
                    ((baseLineFontMetrics.descent - baseLineFontMetrics.ascent) / 2), textPaint);
        }

        // The GIF badge uses the same corner box as the long badge, so when both apply the GIF
        // label is drawn over the long one.
        if (isGif()) {
            int tipWidth = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_30);
            int tipHeight = getContext().getResources().getDimensionPixelSize(R.dimen.bdp_22);
            int height = getHeight();
            int width = getWidth();
            Paint bgPaint = new Paint();
            bgPaint.setColor(0x66000000);
            bgPaint.setAntiAlias(true);
            canvas.drawRect(width - tipWidth, height - tipHeight, width, height, bgPaint);

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(Color.WHITE);
            textPaint.setTextSize(getContext().getResources().getDimensionPixelSize(R.dimen.bdp_10));
            String tipStr = "GIF";
            float textWidth = textPaint.measureText(tipStr);
            Paint.FontMetrics baseLineFontMetrics = textPaint.getFontMetrics();
            // The label is horizontally centred on the box, with its baseline offset by half the
            // text height minus the descent so the glyphs sit vertically centred.
            canvas.drawText(tipStr, width - tipWidth / 2 - textWidth / 2, height - tipHeight / 2 - baseLineFontMetrics.descent +
                    ((baseLineFontMetrics.descent - baseLineFontMetrics.ascent) / 2), textPaint);

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cleared on every measure, so when the ratio moves out of a long band the badge
        // disappears.
        longPic = false;

        if (aspectRatio == 0) {
            return;
        }

        int widthSize = this.getMeasuredWidth();
        int heightSize = this.getMeasuredHeight();

        if (aspectRatio > 1.0f) {
            if (square) {
                // Square wide layout. With width 900, ratio 2 gives height 450, while ratio 4
                // takes the long branch: a fixed height of half the width, 450, plus the badge.
                if (aspectRatio > 1.0f && aspectRatio <= 3.0f) {
                    // 矮图

                    // 按比例缩放成高
                    heightSize = (int) (widthSize / aspectRatio);
                } else {
                    // 长图
                    longPic = true;
                    heightSize = (int) (widthSize * 0.5);
                }
            } else {
                // The non-square wide layout narrows the width to 84% first. Width 1001 becomes
                // 840, so ratio 2 gives 840 by 420 and ratio 4 gives 840 by 630 plus the badge.
                if (aspectRatio > 1.0f && aspectRatio <= 3.0f) {
                    // 矮图
                    widthSize = (int) (widthSize * 0.84);
                    // 按比例缩放成高
                    heightSize = (int) (widthSize / aspectRatio);
                } else {
                    // 长图
                    longPic = true;
                    widthSize = (int) (widthSize * 0.84);
                    heightSize = (int) (widthSize * 0.75);
                }
            }
        } else {
            // 竖图
            widthSize = (int) (widthSize * 0.78);

            // The portrait width has already been cut to 78%, so width 1001 becomes 780. Ratio
            // 0.75 then gives height 1040, while ratios of two-thirds or less get a height of 780
            // / 0.78, about 1000.
            if (aspectRatio > 0.66666666f) {
                // 矮图
                // 按比例缩放成高
                heightSize = (int) (widthSize / aspectRatio);
            } else {
                // Only ratios below one third, such as 0.25, show the long badge. Ratios between
                // one third and two-thirds get the same height without it.
                if (aspectRatio < 0.33333334f) {
                    longPic = true;
                }


                // 长图
                heightSize = (int) (widthSize / 0.78);
            }
        }

        int measureWidth = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        int measureHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
        setMeasuredDimension(measureWidth, measureHeight);
    }


    /**
     * Recomputes the suffix from the URL and square flag already set. onMeasure reads the new
     * ratio on the next measure pass.
     */
    public void setCoverPicPr(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        updateSuffixedUrl();
    }

    /**
     * Resets the suffixed URL to the bare URL, so call this before setCoverPicPr.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        this.suffixedUrl = imageUrl;
    }

    /**
     * Affects measurement and the suffix of wide images. The suffix only picks up the change at
     * the next setCoverPicPr.
     */
    public void setSquare(boolean square) {
        this.square = square;
    }
}
