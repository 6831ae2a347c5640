/*
 * Binds a user's DIY theme rows: preview image, name, download count, date, and a status label
 * whose colour and toggle-button text depend on status and review state. Every button and the icon
 * carry the row's DiyThemeResource as their tag and share one click listener from the caller, but
 * only the delete button stays clickable while a theme is packing (status 2). Each row view is
 * tagged with the resource id, which lets onMessage find the row when a bitmap for that id
 * arrives. The preview itself is loaded through Universal Image Loader with memory and disk
 * caching.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class DiyThemeAdapter2 extends BaseResourceAdapter {

	private Context context8;
	private View.OnClickListener clickListener;
	/**
	 * When this is 100 the separator line is hidden in every row; any other value keeps it only on
	 * the first row.
	 */
	private int displayMode;
	private DisplayImageOptions imageOptions;
	
	
	public DiyThemeAdapter2(Context context, List<Resource> resources,
			final View.OnClickListener clickListener, final int displayMode) {
		super(context, resources);
		this.context8 = context;
		this.clickListener = clickListener;
		this.displayMode = displayMode;
		
		// The loading placeholder also stands in for an empty URI and a failed load, and RGB_565
		// halves the per-pixel memory compared with ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.theme_loading)
				.showImageForEmptyUri(R.drawable.theme_loading)
				.showImageOnFail(R.drawable.theme_loading).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setListView(AbsListView listView){
		this.listView=listView;
	}
	
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			view = inflater.inflate(R.layout.user_diy_theme_item, null);
		} else {
			view = convertView;
			Integer key = (Integer) view.getTag();
			if (key != null) {
				key.intValue();
			}
		}
		
		// The cast assumes every item in the list is a DiyThemeResource; getItem returns null past
		// the end.
		DiyThemeResource diyRes = (DiyThemeResource)getItem(position);
		View hiddenLine = view.findViewById(R.id.hidden_line);
		ImageView iconView = (ImageView)(view.findViewById(R.id.diy_theme_icon));
		TextView nameView = (TextView)(view.findViewById(R.id.diy_theme_name));
		TextView downsView = (TextView)(view.findViewById(R.id.diy_theme_downs));
		TextView dateView = (TextView)(view.findViewById(R.id.diy_theme_date));
		TextView statusView = (TextView)(view.findViewById(R.id.current_state));
		Button commentButton = (Button)(view.findViewById(R.id.comment_wallpaper));
		Button deleteButton = (Button)(view.findViewById(R.id.delete));
		Button deteleButton = (Button)(view.findViewById(R.id.sold_out));
		
		//设置点击事件
		commentButton.setTag(diyRes);
		deleteButton.setTag(diyRes);
		deteleButton.setTag(diyRes);
		iconView.setTag(diyRes);
		// Delete is always wired, even while the theme is packing.
		deleteButton.setOnClickListener(clickListener);
		
		//打包中禁止点击
		if(diyRes.status!=2){
			// Status 2 means packing, so comment, sold-out and icon taps are cleared; rows are
			// recycled, which is why the else branch must set listeners to null instead of leaving
			// old ones.
			commentButton.setOnClickListener(clickListener);
			deteleButton.setOnClickListener(clickListener);
			iconView.setOnClickListener(clickListener);
		}else{
			commentButton.setOnClickListener(null);
			deteleButton.setOnClickListener(null);
			iconView.setOnClickListener(null);
		}

		
		//隐藏线
		if (displayMode == 100) {
			hiddenLine.setVisibility(View.GONE);
		}else {
			// On a reused view a line already set to GONE stays hidden, since neither branch sets
			// it visible.
			if (position != 0) {
				hiddenLine.setVisibility(View.GONE);
			}
		}
		
		ImageLoader.getInstance().displayImage(diyRes.preview_0,
				iconView, imageOptions);
		nameView.setText(diyRes.resourceName);
		// Download count and date are shown with fixed Chinese labels instead of string resources.
		downsView.setText("下载：" + diyRes.downNum);
		dateView.setText("日期：" + diyRes.create_at);

		// The sold-out button doubles as the public/private toggle, and bindStatus writes its
		// text.
		bindStatus(diyRes, statusView, deteleButton);

		//记录资源id
		view.setTag(diyRes.id);
		// The tag set just above is the boxed resource id, which onMessage looks up with
		// findViewWithTag.
		return view;
	}
	
	//状态绑定
	public void bindStatus(DiyThemeResource res, TextView status, Button button) {
		// Status 0 is private and the button offers to publish; status 1 is public and the label
		// follows examine: 0 in review, 1 public, 2 rejected.
		if (res.status == 0) {
			status.setText("已保密");
			status.setTextColor(Color.rgb(0x99, 0x99, 0x99));
			button.setText("公开");
		} else if (res.status == 1) {
			// An examine value other than 0, 1 or 2 leaves the label as it was on the reused view.
			if (res.examine == 0) {
				status.setText("审核中");
				status.setTextColor(Color.rgb(0xfe, 0xb3, 0x79));
			} else if (res.examine == 1) {
				status.setText("已公开");
				status.setTextColor(Color.rgb(0x3d, 0xb8, 0xc9));
			} else if (res.examine == 2) {
				status.setText("审核未通过");
				status.setTextColor(Color.rgb(0xfe, 0xb3, 0x79));
			}

			// Every public theme, whatever its review state, gets the button text for making it
			// private again.
			button.setText("保密");
		} else if (res.status == 2) {
			// For packing themes the button text is not set here, so a recycled view keeps its
			// previous text.
			status.setText("打包中");
			status.setTextColor(Color.rgb(0xfe, 0xb3, 0x79));
		}
	}

	@Override
	public void onMessage(Message msg) {
		// Only messages with what 10086 are handled: arg1 carries the resource id and obj the
		// bitmap.
		if (msg.what == 10086) {
			int key = msg.arg1;
			Bitmap bitmap = (Bitmap) msg.obj;
			
			//缓存图片
			cacheBitmap(key, bitmap);
			// 移除执行中的任务
			cancelTask(key);

			// 查找对应的ImageView
			View view = listView.findViewWithTag(key);
			// findViewWithTag compares with equals, so the boxed key matches the row tagged with
			// the same resource id, and rows scrolled out of view are skipped.
			if (view != null && bitmap != null) {
				// 设置图片
				((ImageView) view.findViewById(R.id.diy_theme_icon)).setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * 取消所有未完成的图片任务
	 */
	public void cancelTasks() {
		// Each pending task is cancelled but not removed from the executor, and the map is cleared
		// after the loop.
		for (Map.Entry<Integer, ImageLoadTask> entry : pendingTasks.entrySet()) {
			int key = entry.getKey();
			entry.getValue().cancel();	// 取消任务
		}
		
		// 清空表
		pendingTasks.clear();
	}

}
