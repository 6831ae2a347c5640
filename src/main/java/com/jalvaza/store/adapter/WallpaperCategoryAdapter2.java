/*
 * Fills list rows for wallpaper categories, each with a title, a cover image loaded through
 * ImageLoadHelper, and up to four subclass labels. buildView binds one row and hands the label
 * container to bindSubClasses, which reuses the container's existing children and inflates only
 * missing ones. onMessage accepts a bitmap delivered for an item id, caches it, cancels that id's
 * task, and sets the image on whichever view in the list is currently tagged with the id.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.model.WallpaperSubClassCategory;
import com.jalvaza.store.model.WallpaperSubclassResource;

import java.util.List;

public class WallpaperCategoryAdapter2 extends BitmapCacheAdapter {
	public static int MODE_NONE = 0;
	public static int MODE_SINGLE = 1;
	public static int MODE_MULTI = 2;

	private Context context;
	private View.OnClickListener clickListener;

	protected WallpaperCategoryAdapter2() {
		super(null, null);
	}

	@Override
	public void onMessage(Message msg) {
		// Only message code 10086 is handled; arg1 carries the item id and obj the Bitmap.
		if (msg.what == 10086) {
			int id = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(id, bitmap);
			cancelTask(id);
			// A null result means no view in the list carries this tag now, so the bitmap only
			// goes to the cache.
			View view = this.listView.findViewWithTag(id);
			if (view != null) {
				ImageView img = (ImageView) view.findViewById(R.id.item_icon);
				img.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public View buildView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old children, so every field below is rewritten to avoid
		// showing the previous position's content.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallpaper_category_item,
					null);
		}
		final WallpaperSubclassResource s = (WallpaperSubclassResource) getItem(position);
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.ll_tv_item_wallpaper_category);

		LinearLayout describe_layout = (LinearLayout) convertView
				.findViewById(R.id.describe_layout);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);

		title.setText(s.className);
		View bottom_view = convertView.findViewById(R.id.bottom_view);
		// The container is tagged with the row position, while each label inside it is tagged with
		// its own slot index from 0 to 3.
		describe_layout.setTag(position);
		bindSubClasses(describe_layout, s.subClass);
		Logger.log("wallpaper category url --- > " + s.picUrl);
		// Integer.parseInt throws NumberFormatException when classId is null or not a decimal
		// integer.
		int id = Integer.parseInt(s.classId);
		ImageLoadHelper.loadInto(parent.getContext(), s.picUrl, imageView, 1);

		return convertView;
	}

	/**
	 * 动态加载或创建view, 并添加到父容器中
	 */
	private void bindSubClasses(LinearLayout parentContainer,
			List<WallpaperSubClassCategory> subclasses) {
		// A null list hides the whole label container.
		if (subclasses == null) {
			parentContainer.setVisibility(View.GONE);
		} else {
			// 先动态创建前4个item
			for (int i = 0; i < 4; i++) {
				View item;
				// getChildAt returns null past the last child, so each slot is inflated and
				// appended only on the first bind, keeping child index equal to i.
				if (parentContainer.getChildAt(i) == null) {
					item = inflater.inflate(R.layout.describe_item, null);
					parentContainer.addView(item);
				} else {
					item = parentContainer.getChildAt(i);
				}
				if (i < subclasses.size()) {
					item.setVisibility(View.VISIBLE);
					TextView describe = (TextView) item
							.findViewById(R.id.describe);
					describe.setText(subclasses.get(i).class_name);
					// All labels share one click listener, which can read the slot index from this
					// tag.
					item.setTag(i);
					item.setOnClickListener(clickListener);
				} else {
					item.setVisibility(View.GONE);
				}
			}
		}

	}

}
