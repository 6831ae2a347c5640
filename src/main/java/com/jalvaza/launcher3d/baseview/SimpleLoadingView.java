/*
 * Dot-row loading indicator. It draws count circles across its measured width and enlarges the
 * circle at the index derived from progress. Each onDraw advances progress by 1/30, wraps it past
 * 1 back to 0, and invalidates, so it redraws itself again and again.
 */
package com.jalvaza.launcher3d.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.app.baseframework.R;

/**
 * 简单的loading
 */
public class SimpleLoadingView extends View{
	private int count;
	private String label;
	private int color;
	float progress;
	private Paint paint;
	public SimpleLoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);
	}
	
	public SimpleLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);
	}
	
	public SimpleLoadingView(Context context) {
		super(context);
		initPaint(context);
	}
	
	private void initPaint(Context cxt){
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	public void setmCount(int id){
		this.count = id;
	}
	
	public void setmStr(String label){
		this.label = label;
	}

	public float getmProgress() {
		return progress;
	}

	public void setmProgress(float progress) {
		this.progress = progress;
	}

	public int getmColor() {
		return color;
	}

	public void setmColor(int color) {
		this.color = color;
	}

	private int resolveColor(int colorRes){
		return getContext().getResources().getColor(colorRes);
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();
		int bigRadius = h * 7 /16;
		int smallRadius = h * 3 / 8;
		// For example, progress 0.4 gives (int)(0.4/0.35) = 1. Because progress stays at or below
		// 1, the index reaches at most 2.
		int currentFocus = (int) (progress / 0.35f);
		Logger.log("simple loading view --- > " + progress + " " + currentFocus);
		int firstX = h / 2;
		int padding = firstX;
		if(count > 1){
			// Spreads the centres so the last big circle fits. For example, with w=200, h=32 and
			// count=3: firstX=16, bigRadius=14, so padding = (200-16-14)/2 = 85.
			padding = (w - firstX - bigRadius) / (count - 1);
		}
		for(int i = 0; i  < count; i++){
			if(currentFocus == i){
				paint.setColor(resolveColor(R.color.gray_light_black));
				canvas.drawCircle(firstX + padding * i, firstX, bigRadius, paint);
			}else{
				paint.setColor(resolveColor(R.color.gray));
				canvas.drawCircle(firstX + padding * i, firstX, smallRadius, paint);
			}
		}
		
		progress += (float) 1/30;
		if(progress > 1){
			progress = 0;
		}
		// Asks for another frame at once, which keeps the animation running.
		invalidate();
		
	}
	

}
