/*
 * Shows the live wallpaper fragment inside its container, with a back button that finishes the
 * activity and a top spacer sized to the status-bar offset.
 */
package com.jalvaza.store.context;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.baseview.BaseActivity2;
import com.jalvaza.launcher3d.baseview.FragmentUtils;
import com.jalvaza.store.context.localmanager.livewallpaper.LiveWallpaperFragment;
import com.jalvaza.store.util.StoreUtils;

public class LiveWallpaperActivity extends BaseActivity2 implements
		View.OnClickListener {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_livewallpaper;
	}

	@Override
	protected void initViews() {
		findView(R.id.back).setOnClickListener(this);

		// Full-width spacer whose height is the status-bar offset, pushing the content below it
		// down by that amount.
		ImageView img_padding = (ImageView) findViewById(R.id.image_padding_livewallpaper);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, StoreUtils.getStatusBarOffset(this));
		img_padding.setLayoutParams(params);
	}

	@Override
	protected void initData() {
		LiveWallpaperFragment fragment = new LiveWallpaperFragment();
		FragmentUtils.addFragment(getSupportFragmentManager(), fragment,
				R.id.fl_live_wallpaper_container);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		// Clicks from any other view are ignored; only the back view registers this listener here.
		default:
			break;
		}
	}

}
