package com.jalvaza.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvaza.gn.R;

/**
 * 主题制作第一步：壁纸预览，点“在线壁纸”展开在线壁纸列表，选中后收起
 */
public class DiyWallpaperSelectView extends RelativeLayout {

	public interface OnOpenOrCloseListener {
		void onOpen();

		void onClose();
	}

	private OnOpenOrCloseListener listener;
	private View onlineGrid;
	private boolean open;

	public DiyWallpaperSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		onlineGrid = findViewById(R.id.online_wallpaper_gridview);
		onlineGrid.setVisibility(GONE);
		findViewById(R.id.online_wallpaper).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (open) {
					close();
				} else {
					open();
				}
			}
		});
	}

	public void setOpenOrCloseListener(OnOpenOrCloseListener listener) {
		this.listener = listener;
	}

	private void open() {
		open = true;
		onlineGrid.setVisibility(VISIBLE);
		if (listener != null)
			listener.onOpen();
	}

	public void close() {
		open = false;
		onlineGrid.setVisibility(GONE);
		if (listener != null)
			listener.onClose();
	}

	/** 在线壁纸列表收起时，点预览才去相册选图 */
	public boolean canPickImage() {
		return !open;
	}
}
