/*
 * Binds a list of ImageItem to a photo grid with one checkbox per cell, and defers bitmap loading
 * while the grid scrolls. While idle, getView loads an image at once. While scrolling, it shows a
 * placeholder and stores the path in the ImageView tag. On idle, onScrollStateChanged loads every
 * visible cell whose tag is still set. Items with a null imagePath render as the camera tile
 * without a checkbox.
 */
package com.example.app;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.jalvaza.launcher3d.utils.DisplayUtils;
import com.example.zzb.baseframework.R;
import com.example.zzb.enitiy.ImageItem;
import com.example.imageloader.utils.ImageLoader2;

import java.util.List;

public class PickPhotoAdapter extends BaseAdapter implements OnScrollListener {

	List<ImageItem> items;
	Context context;
	List<ImageItem> selectedItems;
	int mode;
	
	private int thumbnailSize;

	public PickPhotoAdapter(Context content, List<ImageItem> items,
			List<ImageItem> selectedItems) {
		ImageLoader2.init(content);
		this.items = items;
		this.context = content;
		this.selectedItems = selectedItems;
		// Cell height target in pixels; each decode's sample size is the source height divided by
		// this value.
		thumbnailSize = DisplayUtils.dpToPx(content, 110);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, since items have no stable key here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pick_photo, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_item_pick_photo);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_item_pick_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageItem item = items.get(position);
		if (item.imagePath != null) {
			holder.imageView.setPadding(0, 0, 0, 0);
			holder.imageView.setScaleType(ScaleType.CENTER_CROP);
			long start = System.currentTimeMillis();
			BitmapFactory.Options op = new Options();
			op.inJustDecodeBounds = true;
			// Stays 3 only if reading the bounds throws.
			int sampleSize = 3;
			try {
				BitmapFactory.decodeFile(item.imagePath, op);
				// With thumbnailSize 330: a 4000 px tall image gives 12, which is above 10 and
				// becomes 24; a 2000 px image gives 6; a 200 px image gives 0, which is raised to
				// 1.
				sampleSize = op.outHeight/ thumbnailSize;
				sampleSize = sampleSize<1?1:sampleSize;  //原图比想要的图片还小, 那么采样大小就为1
				sampleSize = sampleSize>10?(sampleSize*2):sampleSize; //图片巨大判断,就以2好数来缩放
			} catch (Exception e) {
			} 
			//滚动中只显示占位图,停止滚动后再加载
			if(scrolling) {
				ImageLoader2.getInstance().showPlaceholder(holder.imageView);
				// The path in the tag marks this cell as still needing its image; the idle handler
				// looks for it.
				holder.imageView.setTag(item.imagePath);
			} else {
				ImageLoader2.getInstance().display("file://"+item.imagePath, holder.imageView,sampleSize);
				// A null tag means the image is already requested, so the idle pass skips the
				// cell.
				holder.imageView.setTag(null);
			}
			holder.checkBox.setChecked(item.isSelected);
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			int pedding =  DisplayUtils.dpToPx(context, 10);
			holder.imageView.setPadding(pedding,pedding,pedding,pedding);
			holder.imageView.setScaleType(ScaleType.FIT_CENTER);
			holder.imageView.setImageResource(R.drawable.ic_camera_screen_lock);
			holder.checkBox.setChecked(false);
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView imageView;
		public CheckBox checkBox;
	}

	/**
	 * True during touch scrolls and flings; getView reads it to choose between placeholder and
	 * load.
	 */
	private boolean scrolling = false;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_FLING:  //手指抬起，但是屏幕仍然在滚动状态
			scrolling = true;
			break;
		case SCROLL_STATE_IDLE:  //滚动空闲状态
			scrolling = false;
			int count = view.getChildCount();
			int position = view.getFirstVisiblePosition();
			for (int i = 0; i < count; i++) {
				ViewHolder holder = (ViewHolder) (view.getChildAt(i)
						.getTag());
				Object tag = holder.imageView.getTag();
				// The first visible position plus the child index gives the list index; for
				// example, first visible 12 and child 3 is item 15.
				ImageItem item = items.get(position + i);
				String path = item.imagePath;
				// Only cells bound during scrolling carry a tag, so already-loaded cells are not
				// reloaded.
				if (tag != null) { 
					BitmapFactory.Options op = new Options();
					op.inJustDecodeBounds = true;
					int sampleSize = 3;
					try {
						BitmapFactory.decodeFile(path, op);
						sampleSize = op.outHeight/ thumbnailSize;
						sampleSize = sampleSize<1?1:sampleSize;  //原图比想要的图片还小, 那么采样大小就为1
						sampleSize = sampleSize>10?(sampleSize*2):sampleSize; //图片巨大判断,就以2好数来缩放
					} catch (Exception e) {
					}
					if(path == null) {
						holder.imageView.setImageResource(R.drawable.ic_camera_screen_lock);
					}else {
					
						ImageLoader2.getInstance().display("file://"+ (path),holder.imageView, sampleSize);
					}
					// Cleared so later idle events skip this cell.
					holder.imageView.setTag(null);
				}
			}
			break;
		case SCROLL_STATE_TOUCH_SCROLL: //手指触碰屏幕，并且屏幕在滚动
			scrolling = true;
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
}
