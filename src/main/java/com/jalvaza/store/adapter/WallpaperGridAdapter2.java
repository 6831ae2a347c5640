package com.jalvaza.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvaza.gn.R;
import com.jalvaza.store.model.Resource;

import java.util.List;

/**
 * 壁纸列表：每行三张壁纸，点击交给clickListener（view的tag为壁纸位置）；可在末尾显示“更多”
 */
public class WallpaperGridAdapter2 extends WallpaperGridAdapter {

	private static final int COLUMNS = 3;

	private View.OnClickListener clickListener;
	private int total;
	private float scale = 1f;
	private boolean showMore;

	public WallpaperGridAdapter2(Context context, List<Resource> resources, View.OnClickListener clickListener) {
		this(context, resources, 0, clickListener);
	}

	public WallpaperGridAdapter2(Context context, List<Resource> resources, int total,
			View.OnClickListener clickListener) {
		super(context, resources);
		this.total = total;
		this.clickListener = clickListener;
	}

	/** 缩略图的高宽比 */
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	public void setShowMore(boolean showMore) {
		this.showMore = showMore;
	}

	private int rows() {
		return (resources.size() + COLUMNS - 1) / COLUMNS;
	}

	@Override
	public int getCount() {
		return rows() + (showMore && resources.size() >= total ? 1 : 0);
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < rows() ? 0 : 1;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		if (position >= rows()) {
			View more = convertView != null ? convertView : inflater.inflate(R.layout.wallpaper_more_item, parent, false);
			more.findViewById(R.id.wallpaper_more).setOnClickListener(clickListener);
			return more;
		}
		LinearLayout row = (LinearLayout) (convertView != null ? convertView
				: inflater.inflate(R.layout.wallpaper_grid_row, parent, false));
		int height = (int) (context.getResources().getDisplayMetrics().widthPixels / COLUMNS * scale);
		for (int i = 0; i < COLUMNS; i++) {
			ImageView image = (ImageView) row.getChildAt(i);
			int index = position * COLUMNS + i;
			image.getLayoutParams().height = height;
			image.setVisibility(index < resources.size() ? View.VISIBLE : View.INVISIBLE);
			if (index < resources.size()) {
				bindImage(image, index);
				image.setOnClickListener(clickListener);
			}
		}
		return row;
	}
}
