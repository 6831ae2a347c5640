/*
 * Keeps a small most-recently-used cache of bitmaps keyed by integer id for a list adapter, and
 * passes handler messages on to subclasses. Subclasses supply buildView, which getView forwards
 * to, and onMessage, which receives every message posted to this adapter's handler. recentKeys
 * orders the cached keys newest first and drives eviction from bitmapCache. tasks maps keys to
 * load tasks, and cancelTask takes a task out of the loader and cancels it. When tasks holds an
 * entry, setLoader must already have been called, because cancelTask calls loader.remove.
 */
package com.jalvaza.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.jalvaza.store.download.ImageLoadTask;
import com.jalvaza.store.model.Resource;
import com.jalvaza.store.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BitmapCacheAdapter extends BaseAdapter {

	protected Context context;
	public HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	protected List<Integer> recentKeys;
	protected HashMap<Integer, ImageLoadTask> tasks;
	protected List<Resource> resources;
	protected LayoutInflater inflater;
	protected TaskExecutor loader;
	protected AbsListView listView;
	/**
	 * A Handler built with no arguments binds to the Looper of the thread that creates the
	 * adapter, so onMessage runs on that thread.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			onMessage(msg);
		}
	};

	public BitmapCacheAdapter(Context context, List<Resource> resources) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.resources = resources;
		recentKeys = new ArrayList<Integer>();
		tasks = new HashMap<Integer, ImageLoadTask>();
	}

	public void setLoader(TaskExecutor imageLoader) {
		this.loader = imageLoader;
	}

	/**
	 * 根据key获取给定位置的缓存bitmap
	 */
	protected Bitmap getCachedBitmap(int position) {
		// The key is boxed so that recentKeys.remove(Object) removes it by value; passing an int
		// would remove by index instead.
		Integer key = new Integer(position);
		Bitmap bitmap = bitmapCache.get(key);
		if (bitmap != null) {
			// update recent keys
			recentKeys.remove(key); // default O(n), but keys.size() is small
			// A hit moves the key to the front, which makes it the last key to be evicted.
			recentKeys.add(0, key); // the latest accessed bitmap key
		}

		return bitmap;
	}

	/**
	 * 保存bitmap到给定的位置
	 */
	protected void cacheBitmap(int position, Bitmap bitmap) {
		Integer key = new Integer(position);
		int size = recentKeys.size();
		// Trims recentKeys to 12 entries before adding, evicting from the tail. For example, at
		// size 15, i runs from 2 down to 0 and removes indexes 14, 13 and 12. After the add, 13
		// keys remain.
		if (size > 12) {
			// decrease the recentKeys before add
			for (int i = size - 12 - 1; i >= 0; i--) {
				// Removing from the highest index downward keeps the lower indexes valid while the
				// loop runs.
				Integer recentKey = recentKeys.remove(12 + i);
				bitmapCache.remove(recentKey);
			}
		}
		// add to the front and cache bitmap
		recentKeys.add(0, key);
		bitmapCache.put(key, bitmap);
	}

	public void clearCache() {
		// Recycles every cached bitmap that recentKeys can reach. After recycling, those bitmaps
		// must not be drawn again.
		for(int i=0;i<recentKeys.size();i++){
			if(bitmapCache.get(recentKeys.get(i)) != null){
				Bitmap bitmap = bitmapCache.remove(recentKeys.get(i));
				bitmap.recycle();
			}
		}
	}

	protected void cancelTask(int position) {
		ImageLoadTask task = tasks.get(position);
		if (task != null) {
			loader.remove(task);
			// The task is taken out of the loader's queue first, then removed from tasks and
			// cancelled.
			tasks.remove(position).cancel();
		}
	}

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object getItem(int pos) {
		return resources.get(pos);
	}

	@Override
	public long getItemId(int posistion) {
		// The item id is simply the position.
		return posistion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildView(position, convertView, parent);
	}

	public abstract View buildView(int position, View convertView, ViewGroup parent);

	public abstract void onMessage(Message msg);
}
