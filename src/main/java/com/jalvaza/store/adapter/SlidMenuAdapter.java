/*
 * Supplies slide-menu rows from a list of SlidMenuResource, each showing an icon taken from a
 * resource id and a title. getView tags each row with its resource so that click handling can read
 * it back.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.model.SlidMenuResource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

public class SlidMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SlidMenuResource> items;
	private Context context;
	private DisplayImageOptions displayOptions;

	public SlidMenuAdapter(Context context, List<SlidMenuResource> is) {
		this.context = context;
		this.items = is;

		this.inflater = LayoutInflater.from(context);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.menu_user_icon_new)
				.showImageForEmptyUri(R.drawable.menu_user_icon_new)
				.showImageOnFail(R.drawable.menu_user_icon_new)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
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
		// Every item reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.logDebug("左边菜单栏的getView+++++ ----" + position + "-----"
				+ convertView);
		// convertView is never reused: a new row is inflated on every call.
		View mView = inflater.inflate(R.layout.slid_menu_item, null);
		// 获取每一项对应的数据
		SlidMenuResource res = items.get(position);
		// res.bitmap is used as a drawable resource id, not as a Bitmap.
		mView.findViewById(R.id.icon).setBackgroundResource(res.bitmap);
		TextView mTextView = (TextView) mView.findViewById(R.id.title);
		mTextView.setText(res.title);
		mView.setTag(res);
		return mView;
	}
}
