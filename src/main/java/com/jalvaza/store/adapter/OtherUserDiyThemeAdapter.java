/*
 * Binds one DIY theme per row: name, download count, date, a preview image and a share button. The
 * button and the preview both carry the row's resource as their tag and share one click listener.
 * A recycled row's tag holds the theme id it last showed. When the row is bound to a different
 * theme, the old theme's task is cancelled, and the preview comes from the inherited cache or from
 * a new ImageLoadTask keyed by the theme id. onMessage caches each result and updates the row
 * tagged with that id, so setListView must be called before any result arrives.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.model.DiyThemeResource;
import com.jalvaza.store.model.Resource;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OtherUserDiyThemeAdapter extends BaseResourceAdapter {

	private View.OnClickListener clickListener;
	private Context context;

	public OtherUserDiyThemeAdapter(Context context, List<Resource> resources,
			View.OnClickListener clickListener) {
		super(context, resources);
		this.context = context;
		this.clickListener = clickListener;
	}

	public void setListView(AbsListView listView) {
		this.listView = listView;
	}

	@Override
	public View getItemView(int position, View convertView, android.view.ViewGroup parent) {
		View view;
		// -1 marks a freshly inflated row that has shown no theme yet.
		int themeId = -1;

		if (convertView == null) {
			view = inflater.inflate(R.layout.other_user_diy_theme_item, null);
		} else {
			view = convertView;
			Object idObj = view.getTag();
			if (idObj != null) {
				themeId = (Integer) idObj;
			}
		}

		// 填充item的数据
		DiyThemeResource bean = (DiyThemeResource) getItem(position);

		View topLine = view.findViewById(R.id.top_line);
		ImageView previewImg = (ImageView) view
				.findViewById(R.id.other_diy_theme_icon);
		TextView nameText = (TextView) view
				.findViewById(R.id.other_diy_theme_name);
		TextView downsText = (TextView) view
				.findViewById(R.id.other_diy_theme_downs);
		TextView dateText = (TextView) view
				.findViewById(R.id.other_diy_theme_date);
		Button shareBtn = (Button) view.findViewById(R.id.other_share);

		shareBtn.setTag(bean);
		previewImg.setTag(bean);
		
		shareBtn.setOnClickListener(clickListener);
		previewImg.setOnClickListener(clickListener);
		
		// Rows other than the first hide the top divider line.
		if(position != 0){
			topLine.setVisibility(View.GONE);
		}
		
		// If the recycled row already showed this theme, it is refilled straight from the cache.
		if (themeId != bean.id) {
			if (themeId != -1) {
				cancelTask(themeId);
			}

			Bitmap bitmap = getCachedBitmap(bean.id);
			if (bitmap != null) {
				previewImg.setImageBitmap(bitmap);
			} else {
				// 检查是否该id对应的任务已经存在
				if (pendingTasks.get(bean.id) == null) {
					// 开启任务
					previewImg.setImageResource(R.drawable.theme_loading);
					// The theme id is passed both as id and as position, so a result message can
					// be matched against row tags, which also hold theme ids.
					startImageTask(context, bean.id, bean.id, bean.preview_0, handler);
				}
			}
		} else {
			previewImg.setImageBitmap(getCachedBitmap(bean.id));
		}

		nameText.setText(bean.resourceName);
		downsText.setText("下载："+bean.downNum);
		dateText.setText("日期："+bean.create_at);

		// The tag is set after binding so the next rebind and onMessage can identify the row by
		// theme id.
		view.setTag(bean.id);

		return view;
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			// arg1 is treated as the theme id, matching the tags set in getItemView.
			int position = msg.arg1;

			Bitmap bitmap = (Bitmap) msg.obj;
			cacheBitmap(position, bitmap);
			cancelTask(position);
			View view = listView.findViewWithTag(position);
			if (view != null && bitmap != null) {
				ImageView iconImg = (ImageView) view
						.findViewById(R.id.other_diy_theme_icon);
				iconImg.setImageBitmap(bitmap);
			}
		}
	}

	private void startImageTask(Context context, int id, int position,
			String url, Handler handler) {

		ImageLoadTask task = new ImageLoadTask(context, id, position,
				1, url, handler);
		pendingTasks.put(id, task);
		imageLoader.execute(task);
	}

	public void cancelAll() {
		// Cancels each pending task and empties the map. The tasks are not removed from
		// imageLoader here.
		Iterator<Map.Entry<Integer, ImageLoadTask>> it = pendingTasks
				.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, ImageLoadTask> entry = it.next();
			entry.getKey();
			ImageLoadTask task = entry.getValue();
			task.cancel();
		}
		pendingTasks.clear();
	}
}
