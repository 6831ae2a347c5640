package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvaza.gn.R;
import com.jalvaza.store.util.StoreUtils;

/**
 * 自定义主题页的根布局（diy_theme_layout），放在主题首页和自定义主题界面里：制作主题、制作DIY壁纸
 */
public class DiyThemeRelativeLayout extends RelativeLayout implements View.OnClickListener {

	public DiyThemeRelativeLayout(Context context) {
		super(context);
	}

	public DiyThemeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViewById(R.id.diy_make_theme).setOnClickListener(this);
		findViewById(R.id.diy_make_wallpaper).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.diy_make_theme) {
			StoreUtils.openDiyMakeActivity(getContext());
		} else if (v.getId() == R.id.diy_make_wallpaper) {
			StoreUtils.openDiyWallpaperActivity(getContext());
		}
	}
}
