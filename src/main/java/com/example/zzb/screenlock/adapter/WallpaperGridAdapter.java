/*
 * Shows wallpapers as a grid where each adapter position is one row of three. getView maps row r
 * to list indices 3r to 3r+2, loads their pictures through ImageLoader2 and tags each slot box
 * with its list index for the shared click listener. Cover heights are set from the screen width
 * when a row is first inflated. bindAdView shows a native express ad when a row's first item is a
 * WallpaperAdInfo.
 */
package com.example.zzb.screenlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvaza.launcher3d.utils.Logger;
import com.example.imageloader.utils.FileProviderUtils;
import com.example.imageloader.utils.ImageLoader2;
import com.example.zzb.screenlock.R;
import com.example.zzb.screenlock.entity.WallpaperAdInfo;
import com.example.zzb.screenlock.entity.WallpaperInfo;

import java.util.List;

/**
 * 壁纸列表页面适配器
 */
public class WallpaperGridAdapter extends BaseAdapter {
	private List<WallpaperInfo> wallpapers;
	private Context context;
	private View.OnClickListener clickListener;
	private boolean autoRatio = true;
	private float ratio = 1f;
	private int columns = 3;

	public WallpaperGridAdapter(Context context, List<WallpaperInfo> list,
			View.OnClickListener clickListener) {
		this.context = context;
		this.wallpapers = list;
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		// Rows needed, rounded up: 7 wallpapers with 3 columns gives 7 % 3 = 1, so 7 / 3 + 1 = 3
		// rows; 6 wallpapers give exactly 2.
		return wallpapers.size() % columns == 0 ? wallpapers.size() / columns
				: (wallpapers.size() / columns + 1);
	}

	@Override
	public Object getItem(int position) {
		return wallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		long time = System.currentTimeMillis();

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_wallpaper_list, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Slots past the list end are null: row 2 of 7 wallpapers reads index 6 and leaves 7 and 8
		// empty.
		WallpaperInfo wallpaper1 = (WallpaperInfo) getItem(position * columns);
		WallpaperInfo wallpaper2 = position * columns + 1 < wallpapers.size() ? (WallpaperInfo) getItem(position * columns + 1)
				: null;
		WallpaperInfo wallpaper3 = position * columns + 2 < wallpapers.size() ? (WallpaperInfo) getItem(position * columns + 2)
				: null;

		// Hidden first so that a recycled row which held an ad does not keep showing it;
		// bindAdView makes it visible again only for ad items.
		holder.adContainer.setVisibility(View.GONE);

		bindAdView(wallpaper1, holder.adContainer, 0, holder.adImage);

		View wallpaperMoreView = convertView.findViewById(R.id.wallpaper_more);
		
		// Any failure while loading covers is swallowed, leaving whatever images the slots already
		// showed.
		try {
			ImageLoader2.getInstance().display(
					wallpaper1.getBigPic(), holder.firstCover, 4);

			if (wallpaper2 == null) {
				holder.secondCover.setImageBitmap(null);
			} else {
				ImageLoader2.getInstance().display(
						wallpaper2.getBigPic(), holder.secondCover, 4);
			}
			if (wallpaper3 == null) {
				holder.thirdCover.setImageBitmap(null);
			} else {
				ImageLoader2.getInstance().display(
						wallpaper3.getBigPic(), holder.thirdCover, 4);
			}
		} catch (Exception e) {
		}

		// Tags are set even for empty slots, so on the last row a click can report an index past
		// the list end.
		holder.firstBox.setTag(position * columns);
		holder.secondBox.setTag(position * columns + 1);
		holder.thirdBox.setTag(position * columns + 2);

		return convertView;
	}

	public int getColumnCount() {
		return columns;
	}

	private void adjustHeight(Context context, View itemView) {
		setItemHeight(context, itemView, ratio);
	}

	private void setItemHeight(Context mContext, View itemView, float scale) {
		if (itemView.getLayoutParams() == null) {
			return;
		}
		// With automatic ratio off and ratio left at 1, a fixed scale replaces the one passed in.
		if (!autoRatio && ratio == 1f) {
			scale = 0.8888889f;
		}
		// Height is one column's share of the screen width times scale: a 1080-pixel screen with 3
		// columns and scale 1 gives 360, and the forced 0.8888889 gives 320.
		int newHeight = (int) (FileProviderUtils.getScreenWidth(context)
				/ columns * scale);
		Logger.log("new height --- > " + newHeight + " " + scale + " " + columns
				+ " " + ratio);
		if (itemView.getLayoutParams().height == newHeight) {
			return;
		}
		itemView.getLayoutParams().height = newHeight;
	}
	
	/**
	 * 初始化广告UI
	 */
	private void bindAdView(final WallpaperInfo parent,
			final RelativeLayout adContainer, int position,
			final ImageView adImage) {
		// Only the row's first item is checked; an ad entry in the second or third slot is shown
		// as a plain wallpaper.
		if (parent instanceof WallpaperAdInfo) {
			final WallpaperAdInfo info = (WallpaperAdInfo) parent;
			adContainer.setVisibility(View.VISIBLE);

			if (info.nativeExpressADView != null) { // item广告
				// A view can have only one parent, so the ad view is detached from any earlier
				// container before being added here; if it is already in place, it is left alone.
				if (info.nativeExpressADView.getParent() != adContainer) {
					adContainer.removeAllViews();
					if (info.nativeExpressADView.getParent() != null) {
						((ViewGroup) info.nativeExpressADView.getParent())
								.removeView(info.nativeExpressADView);
					}
					adContainer.addView(info.nativeExpressADView);
				}
				long currentTimeMillis = System
						.currentTimeMillis();

				info.nativeExpressADView.render();
			} else if (info.adInfo == null) { // 请求失败
				adContainer.removeAllViews();
				adContainer.setVisibility(View.GONE);
			}
		}
	}


	class ViewHolder {
		public ImageView firstCover, secondCover, thirdCover,adImage;
		public View firstBox, secondBox, thirdBox, moreButton;
		public RelativeLayout adContainer;

		public ViewHolder(View convertView) {
			firstBox = convertView
					.findViewById(R.id.store_item_wallpaper_box_1);
			secondBox = convertView
					.findViewById(R.id.store_item_wallpaper_box_2);
			thirdBox = convertView
					.findViewById(R.id.store_item_wallpaper_box_3);
			firstCover = (ImageView) convertView
					.findViewById(R.id.store_item_wallpaper_cover_1);
			secondCover = (ImageView) convertView
					.findViewById(R.id.store_item_wallpaper_cover_2);
			thirdCover = (ImageView) convertView
					.findViewById(R.id.store_item_wallpaper_cover_3);
			adjustHeight(context, firstCover);
			adjustHeight(context, secondCover);
			adjustHeight(context, thirdCover);

			moreButton = convertView.findViewById(R.id.wallpaper_more);
			adImage = (ImageView) convertView.findViewById(R.id.iv_native_ad_child);
			adContainer = (RelativeLayout) convertView
					.findViewById(R.id.rl_native_ad);

			firstBox.setOnClickListener(clickListener);
			secondBox.setOnClickListener(clickListener);
			thirdBox.setOnClickListener(clickListener);
			moreButton.setOnClickListener(clickListener);
		}
	}
}
