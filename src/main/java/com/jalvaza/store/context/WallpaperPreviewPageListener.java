/*
 * Listens to the preview pager for WallpaperPreviewActivity. When a page is selected, it reads
 * that wallpaper's favourite state from the activity's collectStateMap, sets the favourite button,
 * and asks the activity to show the page. On the last page it asks the static previewHelper for
 * more, and WallpaperPreviewPageLoadCallback handles the reply. The scroll state saved here
 * decides whether the first-page toast may show.
 */
package com.jalvaza.store.context;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.Toast;

import com.jalvaza.gn.R;
import com.jalvaza.store.model.WallpaperResource;

class WallpaperPreviewPageListener implements ViewPager.OnPageChangeListener {
	private long lastToastTime;
	final WallpaperPreviewActivity activity;
	private int scrollState;
	/**
	 * Minimum gap in milliseconds between two toasts, set to 2000 in the constructor.
	 */
	private int toastDelay;

	WallpaperPreviewPageListener(WallpaperPreviewActivity wallpaperpreviewactivity) {
		super();
		activity = wallpaperpreviewactivity;
		toastDelay = 2000;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		System.out.println("onPageScrollStateChanged: " + state);
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Position 0 with no offset while the user drags means they are pulling past the first
		// page.
		if (position == 0 && positionOffset == 0F && positionOffsetPixels == 0)
			showToast(scrollState, R.string.first_pag);
		else if (WallpaperPreviewActivity.resourceList.size() - 1 == position) {
			int code = 0;
			if (positionOffset > 0F)
				code = 1;
			else if (positionOffset == 0F)
				code = 0;
			else
				code = -1;
		}
	}

	@Override
	public void onPageSelected(int position) {
		WallpaperResource resource = (WallpaperResource) WallpaperPreviewActivity.resourceList
				.get(position);
		int state = 0;
		try {
			// A missing or non-Integer entry throws, and the empty catch leaves state at 0, which
			// means not a favourite.
			state = (Integer) activity.collectStateMap.get(resource.getId());
		} catch (Exception e) {
		}
		if (state == 1)
			activity.favoriteButton.setSelected(true);
		else
			activity.favoriteButton.setSelected(false);
		activity.showPage(position);
		activity.onProgress(0.5F);
		// Resetting the timestamp lets the next toast show at once after a page change.
		lastToastTime = 0L;
		activity.onPageReady(position);
		// Near the end of the list: request the next page
		if (position > WallpaperPreviewActivity.resourceList.size() - 2
				&& WallpaperPreviewActivity.previewHelper != null) {
			// Runs only on the last page. For example, with 10 items the condition holds only at
			// position 9.
			activity.showLoading();
			WallpaperPreviewActivity.previewHelper.onAction(
					activity.type,
					new WallpaperPreviewPageLoadCallback(this));
		}
	}

	// Shows the toast only while dragging and at most once per toastDelay milliseconds
	final void showToast(int scrollState, int roId) {
		long currentTime = System.currentTimeMillis();
		long timePass = currentTime - lastToastTime;
		// Example: toasts 1500 ms apart show only the first, while toasts 2500 ms apart both show.
		if (scrollState == ViewPager.SCROLL_STATE_DRAGGING && timePass > (long) toastDelay) {
			lastToastTime = currentTime;
			Toast toast = Toast.makeText(activity, roId, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
