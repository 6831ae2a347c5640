/*
 * Shows each wallpaper's thumbnail in a list cell, skipping the image load when a recycled cell
 * already shows the same wallpaper.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.ImageLoadHelper;
import com.jalvaza.store.model.WallpaperResource;

import java.util.List;

public class WallpaperAdapter extends BaseAdapter{

	private Context context;
	private List<WallpaperResource> wallpapers;
	
	public WallpaperAdapter(Context context, List<WallpaperResource> wallpapers){
		this.context = context;
		this.wallpapers = wallpapers;
	}

	@Override
	public int getCount() {
		return wallpapers.size();
	}

	@Override
	public Object getItem(int position) {
		return wallpapers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WallpaperResource item = (WallpaperResource) getItem(position);
		boolean loadRemote = false;
		int id = -1;
		// The plain tag stores the id of the wallpaper last bound; a new cell starts at -1 so it
		// loads, and a recycled cell tagged 42 bound again to item 42 keeps its image without
		// reloading.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.decorate_item, null);
		}else{
			id = (Integer) convertView.getTag();
		}
		if(id!=item.id){
			loadRemote = true;
		}
		if(loadRemote){
			ImageView imageView = (ImageView) convertView.findViewById(R.id.decorate_icon);
			ImageLoadHelper.loadInto(context, item.img_url, imageView, 0);
		}
		convertView.setTag(item.id);
		return convertView;
	}
}
