/*
 * Fills list rows for wallpaper topics with a cover image, a name and an info line. Each row is
 * tagged with the resource id plus 10000; that value is also the key for the bitmap cache and the
 * load tasks, and buildView compares it with a recycled row's old tag to decide whether to rebind.
 * On a rebind it cancels the old id's task, uses a cached bitmap if present, and otherwise starts
 * a load. onMessage caches delivered bitmaps and updates the row still tagged with that id, so
 * setListView must be called before any such message arrives.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;

import java.util.List;

public class WallpaperTopicAdapter2 extends BitmapCacheAdapter {
	private Context context;

	public WallpaperTopicAdapter2(Context context, List<Resource> resources) {
		super(context, resources);
		this.context = context;
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			int id = msg.arg1;

			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(id, bitmap);
			cancelTask(id);
			View view = listView.findViewWithTag(id);
			// A null bitmap is still cached and its task cancelled; only the view update is
			// skipped.
			if (view != null && bitmap != null) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.item_icon);
				imageView.setImageBitmap(bitmap);
			}

		}
	}

	@Override
	public View buildView(final int position, View convertView, ViewGroup parent) {

		// -1 stands for no earlier tag, either because the row was just inflated or because it has
		// never been tagged.
		int lastTagId = -1;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallpaper_topic_item, null);
		} else {
			Integer tag = (Integer) convertView.getTag();
			if (tag != null) {
				lastTagId = tag;
			}
		}

		final WallpaperResource s = (WallpaperResource) getItem(position);

		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.item_icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView describe = (TextView) convertView.findViewById(R.id.describe);
		title.setText(s.name);
		describe.setText(s.info);
		View bottom_view = convertView.findViewById(R.id.bottom_view);

		// Offset key, for example resource 42 becomes 10042; it is used for the row tag, the cache
		// and the task map alike.
		int id = s.id + 10000;

		// The cover height is screenWidth / 1.875, for example 1080 px gives 576 px.
		adjustCoverHeight(imageView);
		// A recycled row shown again for the same id only gets its cached bitmap reapplied; the
		// load and the footer update are skipped.
		if (lastTagId != id) {
			if (lastTagId != -1) {
				// The row no longer shows its old item, so that item's pending task is cancelled.
				cancelTask(lastTagId);
			}

			Bitmap bm = this.getCachedBitmap(id);
			if (bm != null) {
				imageView.setImageBitmap(bm);
			} else {
				// A load starts only when no task is registered for this id, which avoids
				// duplicate requests.
				if (tasks.get(id) == null) {
					System.out.println("mWorkers：" + parent.getChildCount()
							+ " ,  " + position);

					ImageLoadHelper.loadInto(context, s.img_url, imageView,
							0);
				}
			}
			// The footer is shown only on the last row; with 10 items that is position 9.
			if (position >= getCount() - 1) {
				bottom_view.setVisibility(View.VISIBLE);
			} else {
				bottom_view.setVisibility(View.GONE);
			}

		} else {
			Bitmap bm = this.getCachedBitmap(id);
			if (bm != null) {
				imageView.setImageBitmap(bm);
			}
		}

		// The tag is set last so the next buildView call on this view sees the id bound now.
		convertView.setTag(id);

		return convertView;
	}

	private void adjustCoverHeight(View cover) {
		// A view inflated with a null root has no layout params, and in that case its height is
		// left unchanged.
		if (cover.getLayoutParams() == null)
			return;
		int height = (int) (StoreConfig.screenWidth / 1.875f);
		cover.getLayoutParams().height = height;
	}
}
