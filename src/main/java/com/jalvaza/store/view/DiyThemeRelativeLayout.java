package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义主题页的根布局（diy_theme_layout），放在主题首页和自定义主题界面里
 */
public class DiyThemeRelativeLayout extends RelativeLayout {

	public DiyThemeRelativeLayout(Context context) {
		super(context);
	}

	public DiyThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
