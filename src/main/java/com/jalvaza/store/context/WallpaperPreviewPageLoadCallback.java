/*
 * Handles the result of a preview page load. It hides the loading view in every case, and on
 * success it refreshes the pager adapter. On failure, outType 1 or 2 picks the toast. The value 1
 * passed to showToast equals ViewPager.SCROLL_STATE_DRAGGING, so only the time limit applies.
 */
package com.jalvaza.store.context;

import com.jalvaza.gn.R;

class WallpaperPreviewPageLoadCallback implements PagedLoader.LoadCallback {
	final WallpaperPreviewPageListener outer;

	WallpaperPreviewPageLoadCallback(WallpaperPreviewPageListener listener) {
		super();
		outer = listener;
	}

	@Override
	public void onResult(boolean success, int outType) {
		if (success) {
			outer.activity.viewPager.getAdapter().notifyDataSetChanged();
			outer.activity.hideLoading();
		} else {
			outer.activity.hideLoading();
			if (outType == 1)
				outer.showToast(1, R.string.data_loading);
			else if (outType == 2)
				outer.showToast(1, R.string.last_pag);
		}
	}
}
