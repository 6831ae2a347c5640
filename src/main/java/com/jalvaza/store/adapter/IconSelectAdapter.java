/*
 * Lists selectable icons: each cell loads the resource's icon URL through ImageLoadHelper and
 * shows a check image when is_select is set. Items are cast to WallpaperResource, so the list must
 * hold that type even though it is declared as Resource.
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
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.model.WallpaperResource;

import java.util.List;

public class IconSelectAdapter extends BaseAdapter {
	
	private Context context;
	private List<Resource> resources;
	private LayoutInflater inflater;
	
	public IconSelectAdapter(Context context,List<Resource> data){
		this.context = context;
		this.resources = data;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps the list reference only; the view shows the new items once the caller calls
	 * notifyDataSetChanged.
	 */
	public void setResources(List<Resource> resources){
		this.resources = resources;
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object getItem(int position) {
		return resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		WallpaperResource resource = (WallpaperResource) getItem(position);

		IconViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.icon_select_item, null);
			viewHolder = new IconViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.icon_select);
			// The holder goes under R.id.TAG_ID because the plain tag is overwritten with the
			// bound resource on every call.
			convertView.setTag(R.id.TAG_ID, viewHolder);
		} else {
			viewHolder = (IconViewHolder) convertView.getTag(R.id.TAG_ID);
		}
		
		if(resource.is_select){
			viewHolder.selectIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.selectIcon.setVisibility(View.GONE);
		}

		convertView.setTag(resource);

		ImageLoadHelper.loadInto(context, resource.ico_url, viewHolder.icon, 0);
		
		return convertView;
	}

	class IconViewHolder {
		ImageView icon;
		ImageView selectIcon;
	}

}
