package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;

import java.util.List;

/**
 * 壁纸网格：每格一张壁纸的缩略图，缩略图由图片任务下载后显示
 */
public class WallpaperGridAdapter extends BaseResourceAdapter {

	public WallpaperGridAdapter(Context context, List<Resource> resources) {
		super(context, resources);
	}

	public void setGridView(GridView gridView) {
		this.listView = gridView;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) (convertView != null ? convertView
				: inflater.inflate(R.layout.wallpaper_grid_item, parent, false));
		bindImage(image, position);
		return image;
	}

	/** 显示第position张壁纸的缩略图，view的tag为其位置 */
	protected void bindImage(ImageView image, int position) {
		WallpaperResource wallpaper = (WallpaperResource) resources.get(position);
		image.setTag(position);
		image.setTag(R.id.TAG_ID, wallpaper.id);
		Bitmap bitmap = getCachedBitmap(wallpaper.id);
		image.setImageBitmap(bitmap);
		if (bitmap == null && imageLoader != null && pendingTasks.get(wallpaper.id) == null) {
			ImageLoadTask task = new ImageLoadTask(context, wallpaper.id, wallpaper.id, 2, wallpaper.ico_url, handler);
			pendingTasks.put(wallpaper.id, task);
			imageLoader.execute(task);
		}
	}

	@Override
	public void onMessage(Message msg) {
		if (msg.what == 10086) {
			pendingTasks.remove(msg.arg1);
			if (msg.obj != null) {
				cacheBitmap(msg.arg1, (Bitmap) msg.obj);
				if (listView != null) {
					showBitmap(listView, msg.arg1, (Bitmap) msg.obj);
				}
			}
		}
	}

	private void showBitmap(ViewGroup group, int id, Bitmap bitmap) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ImageView && Integer.valueOf(id).equals(child.getTag(R.id.TAG_ID))) {
				((ImageView) child).setImageBitmap(bitmap);
			} else if (child instanceof ViewGroup) {
				showBitmap((ViewGroup) child, id, bitmap);
			}
		}
	}

	public void release() {
		for (ImageLoadTask task : pendingTasks.values()) {
			imageLoader.remove(task);
			task.cancel();
		}
		pendingTasks.clear();
	}
}
