/*
 * Shows one page of up to four resource icons, copying that slice from the full list when built.
 * Each bind puts up a loading placeholder and starts an icon load on the shared TaskExecutor, with
 * an ImageViewBitmapSetter that writes the result into the row's ImageView. Tasks are tracked in a
 * map keyed by resourceId.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalvaza.gn.R;
import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.download.ImageViewBitmapSetter;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeDetailAdapter extends BaseAdapter{

	private Context context;
	private List<Resource> resources;
	private LayoutInflater inflater;
	private HashMap<Integer, ImageLoadTask> bitmapTasks;
	
	/**
	 * Page n takes indices 4n to 4n+3 of the given list, so page 2 covers 8 to 11; a short list
	 * gives fewer items or none.
	 */
	public ThemeDetailAdapter(Context context,List<Resource> resources,int page){
		this.context=context;
		bitmapTasks=new HashMap<Integer, ImageLoadTask>();
		this.resources=new ArrayList<Resource>();
		inflater=LayoutInflater.from(this.context);
		for(int i = page*4;i<resources.size() && i < page*4+4;i++){
			this.resources.add(resources.get(i));
		}
	}
	@Override
	public int getCount() {
		return this.resources.size();
	}

	@Override
	public Object getItem(int position) {
		return this.resources.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built every time, but for a reused view it is replaced by the one stored
		// in the tag.
		ViewHolder holder = new ViewHolder();
		if(convertView==null){
			convertView=inflater.inflate(R.layout.theme_detail_other_item, null);
			holder.image=(ImageView) convertView.findViewById(R.id.theme_detail_item);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The placeholder clears whatever icon the reused view was showing before the load
		// finishes.
		holder.image.setImageResource(R.drawable.plug_loading);
		// Removing the entry first means loadImage always finds no task for this resource and
		// starts a new load on every bind.
		bitmapTasks.remove(this.resources.get(position).resourceId);
		loadImage(position, new ImageViewBitmapSetter(holder.image, context));
		// Dithering applies to whatever drawable the view holds right now.
		Drawable drawable = holder.image.getDrawable();
		if (drawable != null) {
			drawable.setDither(true);
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView image;
	}
	private void loadImage(int postion, ImageViewBitmapSetter setter) {
		// A task is created only if none is recorded for this resourceId.
		if (bitmapTasks.get(this.resources.get(postion).resourceId) == null) {
			System.out.println("pictureid: "+this.resources.get(postion).resourceId +"   iconUrl:"+this.resources.get(postion).iconUrl);
			ImageLoadTask task = new ImageLoadTask(
					context, this.resources.get(postion).iconUrl, setter,
					this.resources.get(postion).resourceId, "_icon",
					2, false);

			bitmapTasks.put(this.resources.get(postion).resourceId, task);
			// The task runs on the shared singleton executor, not one passed in.
			TaskExecutor.getInstance().execute(task);
		}
	}


}
