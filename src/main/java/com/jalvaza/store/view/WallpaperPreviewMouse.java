package com.jalvaza.store.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.store.listener.OnProgressListener;

/**
 * 壁纸预览页的拖动条：壁纸按高度铺满（比屏幕宽）时显示，横向拖动时把位置（0~1）报给预览页，预览页据此平移壁纸
 */
public class WallpaperPreviewMouse extends View {

	private OnProgressListener listener;

	public WallpaperPreviewMouse(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 预览页（一个 OnProgressListener） */
	public void setConext(Activity activity) {
		listener = (OnProgressListener) activity;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener != null && getWidth() > 0) {
			listener.onProgress(Math.max(0f, Math.min(1f, event.getX() / getWidth())));
		}
		return true;
	}
}
