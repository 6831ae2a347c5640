package com.example.zzb.screenlock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * The lock screen's camera shortcut: dragged up, it reports on release how far it went (1 = all the way)
 */
public class CameraButton extends ImageView {

	public interface ProgressListener {
		void onProgress(float progress);
	}

	private ProgressListener mListener;
	private float downY;
	private float progress;

	public CameraButton(Context context) {
		super(context);
	}

	public CameraButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmListener(ProgressListener listener) {
		mListener = listener;
	}

	/** The drag that opens the camera */
	private float distance() {
		return getResources().getDisplayMetrics().density * 120;
	}

	private void setDragProgress(float value) {
		progress = Math.max(0, Math.min(1, value));
		ViewHelper.setTranslationY(this, -progress * distance());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			setDragProgress((downY - event.getRawY()) / distance());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null) {
				mListener.onProgress(progress);
			}
			break;
		default:
			break;
		}
		return true;
	}

	public void animateToEmpty() {
		ValueAnimator animator = ValueAnimator.ofFloat(progress, 0f);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setDragProgress((Float) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
