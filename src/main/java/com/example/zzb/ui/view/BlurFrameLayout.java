package com.example.zzb.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.nineoldandroids.view.ViewHelper;

/**
 * A panel over the wallpaper that shows the blurred wallpaper behind it, fading in as it is pulled open (progress 0-1)
 */
public class BlurFrameLayout extends FrameLayout {

	private Bitmap mBlurBg;
	private float mScale = 1f;
	private float progress;
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public BlurFrameLayout(Context context) {
		super(context);
	}

	public BlurFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmBlurBg(Bitmap blurBg) {
		mBlurBg = blurBg;
	}

	/** Screen height over the blurred bitmap's height */
	public void setmScale(float scale) {
		mScale = scale;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mBlurBg != null && !mBlurBg.isRecycled()) {
			canvas.save();
			canvas.translate(-getLeft(), -(getTop() + ViewHelper.getTranslationY(this)));
			canvas.scale(mScale, mScale);
			paint.setAlpha((int) (255 * progress));
			canvas.drawBitmap(mBlurBg, 0, 0, paint);
			canvas.restore();
		}
		super.dispatchDraw(canvas);
	}
}
