/*
 * Shows special topics one per row: a poster image, a title and a description, with the poster
 * height derived from the screen width. A recycled row's tag holds the resourceId it last showed.
 * When the id changes, the old id's task is cancelled and the poster comes from the inherited
 * cache or else from ImageLoadHelper. onMessage caches bitmaps posted to the handler and sets them
 * on the row tagged with that id.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.jalvaza.store.model.SpecialTopicResource;

import java.util.List;

public class WallpaperTopicAdapter extends BitmapCacheAdapter {

	private Context context;

	public WallpaperTopicAdapter(Context context, List<Resource> resources) {
		super(context, resources);
		this.context = context;
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public View buildView(int position, View convertView, ViewGroup parent) {
		View view;
		// -1 marks a freshly inflated row.
		int cateogryId = -1;

		if (convertView == null) {
			view = inflater.inflate(R.layout.wallpaper_topic_item, null);
		} else {
			view = convertView;
			Object idObj = view.getTag();
			if (idObj != null) {
				cateogryId = (Integer) idObj;
			}
		}

		// 填充item的数据
		SpecialTopicResource bean = (SpecialTopicResource) getItem(position);

		ImageView posterImg = (ImageView) view.findViewById(R.id.item_icon);
		TextView nameTxt = (TextView) view.findViewById(R.id.title);
		TextView describeTxt = (TextView) view.findViewById(R.id.describe);
		View view2 = view.findViewById(R.id.bottom_view);

		applyIconSize(posterImg);

		int clid = bean.resourceId;

		nameTxt.setText(bean.name);
		describeTxt.setText(bean.description);

		// This block runs only when the row's id changes. A row rebound to the same id keeps its
		// earlier image and bottom-view visibility.
		if (cateogryId != clid) {
			if (cateogryId != -1) {
				cancelTask(cateogryId);
			}

			Bitmap bitmap = getCachedBitmap(clid);
			if (bitmap != null) {
				posterImg.setImageDrawable(new BitmapDrawable(context
						.getResources(), bitmap));
			} else {
				ImageLoadHelper.loadInto(context, bean.iconUrl, posterImg, 0);
			}

			// The bottom view is shown only on the last row.
			if (position >= getCount() - 1) {
				view2.setVisibility(View.VISIBLE);
			} else {
				view2.setVisibility(View.GONE);
			}

		}

		view.setTag(clid);

		return view;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			int position = msg.arg1;

			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(position, bitmap);
			cancelTask(position);
			View view = listView.findViewWithTag(position);
			if (bitmap != null && view != null) {
				ImageView iconImg = (ImageView) view
						.findViewById(R.id.item_icon);
				iconImg.setImageDrawable(new BitmapDrawable(
						context.getResources(), bitmap));
			}
		}
	}

	private void applyIconSize(View view) {

		if (view.getLayoutParams() == null) {
			return;
		}

		// 设置海报高度
		view.getLayoutParams().height = (int) (StoreConfig.screenWidth/1.875f);
	}
}
