/*
 * Base list adapter for resource rows: it serves items from the given resource list, routes
 * getView to the subclass's getItemView, and sends Handler messages to the subclass's onMessage.
 * Decoded images go into a bitmap cache that is static, so every adapter instance shares it, while
 * each instance keeps its own recency list of keys. Pending image tasks are tracked per key so a
 * finished or abandoned load can be taken off the executor and cancelled.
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

/**
 * 
 * 资源基类，封装一些基本的通用method
 * 
 */
public abstract class BaseResourceAdapter extends BaseAdapter {

	/**
	 * 作用域：静态共有资源
	 * 功能：缓存图片
	 */
	public static HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();	
	
	/**
	 * 作用域：共有资源
	 * 功能：记录最近使用的图片ID，写缓存时超过12个之后的ID及其图片会被移除
	 */
	protected List<Integer> recentKeys;

	/**
	 * Subclasses set listView through their own setter; it is used to find the row or image whose
	 * tag matches a loaded image's key.
	 */
	protected AbsListView listView;
	protected Handler handler;
	/**
	 * Only cancelTask uses this executor, so setImageLoader must run before a task is cancelled.
	 */
	protected TaskExecutor imageLoader;
	
	protected Context context;
	protected LayoutInflater inflater;
	
	
	//资源
	protected List<Resource> resources;
	
	
	//图片加载任务
	protected HashMap<Integer,ImageLoadTask> pendingTasks;

	
	public BaseResourceAdapter(Context context, List<Resource> resources) {
		// A Handler built with no arguments uses the looper of the thread running this
		// constructor, so messages posted from loader threads reach onMessage on that thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				onMessage(msg);
			}
		};

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.resources = resources;
		recentKeys = new ArrayList<Integer>();		
		pendingTasks = new HashMap<Integer, ImageLoadTask>();
	}

	public void setImageLoader(TaskExecutor imageLoader) {
		this.imageLoader = imageLoader;
	}
	
	//读缓存
	protected Bitmap getCachedBitmap(int key) {
		// The boxed Integer makes recentKeys.remove remove the value rather than the element at
		// that index.
		Integer integer = new Integer(key);
		Bitmap bitmap = bitmapCache.get(integer);
		if (bitmap != null) {
			// 移到最前面，表示最新使用
			recentKeys.remove(integer);
			// Index 0 holds the most recently used key.
			recentKeys.add(0, integer);
		}
		
		return bitmap;
	}
	//写缓存
	protected void cacheBitmap(int key, Bitmap bitmap) {
		Integer integer = new Integer(key);

		int keysSize = recentKeys.size();
		// With more than 12 keys, everything from index 12 onward is dropped from the list and the
		// shared cache; for 15 keys the loop removes indices 14, 13 and 12, leaving 12 before the
		// new key brings the count to 13.
		if (keysSize > 12) {
			// 在最前面的ID是最近使用，而排在第12个后面的则是不常使用的，移除
			for (int i = keysSize - 12 - 1; i >= 0; i --) {
				int oldKey = recentKeys.remove(12 + i);
				Bitmap oldBitmap = bitmapCache.remove(oldKey);
			}
		}
		
		recentKeys.add(0, integer);
		bitmapCache.put(integer, bitmap);
	}
	
	
	
	
	

	@Override
	public int getCount() {
		return resources.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end give null instead of throwing, so callers can ask for slots
		// beyond the list.
		return position < resources.size() ? resources.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}

	public abstract void onMessage(Message msg);

	/**
	 * The task is removed from the executor and from pendingTasks before being cancelled; an
	 * unknown key does nothing.
	 */
	protected void cancelTask(int key) {
		ImageLoadTask task = pendingTasks.get(key);
		if (task != null) {
			imageLoader.remove(task);
			task = pendingTasks.remove(key);	// 移除任务
			task.cancel();
		}
	}
	
	
}
