/*
 * Lays wallpaper subcategories out two per row: row n shows resources 2n and 2n+1. When the list
 * has an odd length, the right cell of the last row is hidden. Cover images load through
 * ImageLoadHelper. Each cell container is tagged with its resource index and shares one click
 * listener. Cell heights are recomputed from the screen height on every bind. onMessage caches
 * bitmaps posted to the handler and picks the left or right cover by index parity inside the view
 * tagged with that index.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperSubclassResource;
import com.example.imageloader.utils.FileProviderUtils;

import java.util.List;

public class WallpaperCategoryAdapter extends BitmapCacheAdapter {

	private View.OnClickListener clickListener;
	private Context context;
	private int category;
	private boolean loaded = false;

	public WallpaperCategoryAdapter(Context context, List<Resource> resources,
			int category, View.OnClickListener clickListener) {
		super(context, resources);
		this.context = context;
		this.clickListener = clickListener;
		this.category = category;
		Logger.log("new wallpaper category --- > " + category + " "
				+ resources.size());
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			int position = msg.arg1;

			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(position, bitmap);
			cancelTask(position);
			View tagged = listView.findViewWithTag(position);
			ImageView imageView = null;
			if (tagged != null) {
				// Even indexes sit in the left cell and odd indexes in the right, matching the
				// tags 2n and 2n+1 set in buildView.
				imageView = (ImageView) tagged.findViewById(position % 2 == 0
						? R.id.store_item_wallpaper_cover_1
						: R.id.store_item_wallpaper_cover_2);
			}
			if (imageView != null) {
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);

				}else{
					// When no bitmap arrives, the cover gets a fixed background color instead.
					imageView.setBackgroundColor(Color.parseColor("#ececec"));
				}
			}
		}
	}

	@Override
	public int getCount() {
		// The row count is the ceiling of size / 2. For example, 5 resources give 3 rows and 4
		// give 2.
		if (resources.size() % 2 == 0) {
			return resources.size() / 2;
		} else {
			return resources.size() / 2 + 1;
		}
	}

	@Override
	public View buildView(int position, View convertView, ViewGroup parent) {
		View view = null;
		WallpaperSubclassResource bean1, bean2 = null;

		if (convertView == null) {
			view = inflater.inflate(R.layout.item_new_wallpaper_category, null);
		} else {
			view = convertView;
		}

		// The left item always exists, because position is below getCount.
		bean1 = (WallpaperSubclassResource) getItem(2 * position);
		
		// For example, with 5 resources, row 2 computes 5 < 5 as false, so bean2 stays null.
		if (2 * position + 1 < resources.size()) {
			bean2 = (WallpaperSubclassResource) getItem(2 * position + 1);
		}

		// Only the first row gets the extra 1.5dp top padding.
		if (position == 0) {
			view.setPadding(0, DisplayUtils
					.dpToPx(context, 1.5f), 0, 0);
		} else if (position == getCount()) {

		}

		View leftContainer = view
				.findViewById(R.id.store_item_wallpaper_box_1);
		View rightContainer = view
				.findViewById(R.id.store_item_wallpaper_box_2);

		ImageView leftImg = (ImageView) view
				.findViewById(R.id.store_item_wallpaper_cover_1);
		ImageView rightImg = (ImageView) view
				.findViewById(R.id.store_item_wallpaper_cover_2);

		TextView leftSubClassName = (TextView) view
				.findViewById(R.id.tv_name_wallpaper_category_1);
		TextView rightSubClassName = (TextView) view
				.findViewById(R.id.tv_name_wallpaper_category_2);

		final ImageView ivMarginBottom = (ImageView) view
				.findViewById(R.id.iv_margin_bottom);

		// 如果是最后一行的最后一个item
		Logger.log("category position --- > " + position + " " + resources.size());
		// The bottom margin view shows only on the last row. With 5 resources, row 1 tests 4 < 5
		// and hides it, while row 2 tests 6 < 5 and shows it. With 4 resources, row 1 tests 4 < 4
		// and shows it.
		if (2 * position + 2 < resources.size()) {
			ivMarginBottom.setVisibility(View.GONE);
		} else {
			ivMarginBottom.setVisibility(View.VISIBLE);
		}

		leftContainer.setOnClickListener(clickListener);
		rightContainer.setOnClickListener(clickListener);

		// classId must be an integer string, or parseInt throws NumberFormatException.
		int leftClassId = Integer.parseInt(bean1.classId);

		leftSubClassName.setText(bean1.getClassName());
		ImageLoadHelper.loadInto(context, bean1.getImageUrl(), leftImg, 1);

		Logger.log("wallpaper category url --- >" + bean1.picUrl + " "
				+ bean1.getImageUrl());
		// The container's tag is the resource index, which onMessage searches for.
		leftContainer.setTag(2 * position);

		// 设置每个item的高度
		applyItemHeight(leftContainer, position);

		applyItemHeight(rightContainer, position);

		if (bean2 != null) {

			rightSubClassName.setText(bean2.getClassName());
			ImageLoadHelper.loadInto(context, bean2.getImageUrl(), rightImg, 1);
			rightContainer.setVisibility(View.VISIBLE);
			rightContainer.setTag(2 * position + 1);
		} else {
			// INVISIBLE, not GONE, keeps the empty right cell's space, so the left cell keeps its
			// half of the row.
			rightContainer.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	/**
	 * 计算壁纸内容海报展示的高度
	 * 
	 * @param context
	 *            上下文对象
	 * @return 海报的高度
	 */
	private int computeItemHeight(Context context) {

		// The poster height is (screen height - status bar - 98dp) / 5, using integer division.
		// For example, a 1920px screen with a 75px status bar and 98dp = 294px gives 1551 / 5 =
		// 310.
		int actHeight = DisplayUtils.dpToPx(context, 98);
		int statusBarHeight = FileProviderUtils
				.getStatusBarHeight(context);
		FileProviderUtils.prepare(context);
		int viewPagerHeight = FileProviderUtils.getScreenHeight(context);
		int posterHeight = (viewPagerHeight - statusBarHeight - actHeight) / 5;
		return posterHeight;
	}

	/**
	 * 根据获取的高度设置view的LayoutParams
	 */
	private void applyItemHeight(View view, int position) {

		// A view without layout params is left at its inflated size.
		if (view.getLayoutParams() == null) {
			return;
		}
		int width = StoreConfig.screenWidth / 2;
		// 设置海报高度
		view.getLayoutParams().height = computeItemHeight(context);

	}
}
