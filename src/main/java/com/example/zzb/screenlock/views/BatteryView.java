package com.example.zzb.screenlock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * The lock screen's battery: filled to the level; while charging the fill rises from the level to full, again and again
 */
public class BatteryView extends View {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRealProgress;
	private float mProgress;
	private boolean charging;
	private ValueAnimator chargeAnimator;

	public BatteryView(Context context) {
		super(context);
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmRealProgress(float realProgress) {
		mRealProgress = realProgress;
	}

	public float getmProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		mProgress = progress;
		invalidate();
	}

	public boolean isCharging() {
		return charging;
	}

	public void setIsCharging(boolean isCharging) {
		charging = isCharging;
		if (chargeAnimator != null) {
			chargeAnimator.cancel();
			chargeAnimator = null;
		}
		if (isCharging) {
			chargeAnimator = ValueAnimator.ofFloat(mRealProgress, 1f);
			chargeAnimator.setDuration(2000);
			chargeAnimator.setRepeatCount(ValueAnimator.INFINITE);
			chargeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setProgress((Float) animation.getAnimatedValue());
				}
			});
			chargeAnimator.start();
		} else {
			setProgress(mRealProgress);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (charging && chargeAnimator == null) {
			setIsCharging(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (chargeAnimator != null) {
			chargeAnimator.cancel();
			chargeAnimator = null;
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = getHeight() / 10f;
		float head = getWidth() / 10f;
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		canvas.drawRect(stroke / 2, stroke / 2, getWidth() - head - stroke / 2, getHeight() - stroke / 2, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(getWidth() - head, getHeight() / 3f, getWidth(), getHeight() * 2 / 3f, paint);
		canvas.drawRect(stroke * 2, stroke * 2, stroke * 2 + (getWidth() - head - stroke * 4) * mProgress,
				getHeight() - stroke * 2, paint);
	}
}
