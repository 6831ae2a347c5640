/*
 * Screen where the user ticks wallpaper categories. initData loads the saved comma-separated class
 * ids into selectedIds, then runs one HttpGetTask on a single-thread executor; its callbacks
 * rebuild classItems with an "all" entry whose id is empty, followed by the server list. Each grid
 * cell is a colored CheckBox whose toggles edit selectedIds, and onDestroy writes the ids back to
 * preferences. The background is the saved tmpFile.png when it decodes, otherwise the system
 * wallpaper cropped to the screen's aspect ratio.
 */
package com.example.zzb.screenlock;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import com.jalvaza.launcher3d.baseview.BaseActivity2;
import com.jalvaza.launcher3d.utils.Logger;
import com.example.wallpaper.http.HttpCallback;
import com.example.wallpaper.http.HttpGetTask;
import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.screenlock.preferences.ScreenLockUtils;

public class ChooseClassActivity extends BaseActivity2 implements View.OnClickListener, HttpCallback{

	GridView gridView;
	List<ClassItem> classItems;
	/**
	 * Raw preference string as read in initData; only used to seed selectedIds.
	 */
	String savedSelection;
	ClassAdapter adapter;
	/**
	 * Class ids currently ticked; the empty string stands for the "all" entry.
	 */
	ArrayList<String> selectedIds =new ArrayList<String>();
	
	/**
	 * Cell backgrounds cycle through these six values by grid position.
	 */
	static int colors[] = {
		-6623590, -10818069, -932965, -1118543, -2902556, -29259
	};
	
	/** The image file */
	File tmpFile;

	/** The storage dir */
	File storageDir;
	/**
	 * Single worker thread, so callbacks of the fetch arrive off the UI thread.
	 */
	ExecutorService executor;
	HttpGetTask task;
	
	@Override
	protected void initViews() {
		// Runs before the grid is looked up, so the background is set even if the fetch fails.
		loadBackground();
		
		gridView = (GridView) findView(R.id.gv_content_activity_choose_class);
		
		findView(R.id.iv_back_activity_choose_class).setOnClickListener(this);
		findView(R.id.tv_complete_activity_choose_class).setOnClickListener(this);
	}
	ClassItem allClass;
	@Override
	protected void initData() {
		savedSelection = ScreenLockPrefs.getWallpaperClass(this);
		if(!TextUtils.isEmpty(savedSelection)) {
			// Java's split drops trailing empty strings, so a saved "3,7," yields just "3" and
			// "7".
			String split[] = savedSelection.split(",");
			if(split != null) {
				for(String s : split) {
					selectedIds.add(s);
				}
			}
		}
		
		
		classItems = new ArrayList<ChooseClassActivity.ClassItem>();
		adapter = new ClassAdapter();
		gridView.setAdapter(adapter);
		
		// The executor and task are made once; later calls reuse them and only reset the URL,
		// which rebuilds the request.
		if(task == null) {
			executor = Executors.newFixedThreadPool(1);
			task = new HttpGetTask();
			task.setListener(this);
		}
		task.setUrl("http://api.wallpaper.example/wallpaper/default/getLockClass?type=1");
		executor.submit(task);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_class;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ticking "all" wins over any specific class: the whole list is cleared so an empty string
		// is saved.
		if(selectedIds.contains("")) {
			selectedIds.clear();
		}
		// Each id is followed by a comma, e.g. ids 3 and 7 save as "3,7,", which initData splits
		// back to the same two ids.
		StringBuffer sb = new StringBuffer();
		for(String s : selectedIds) {
			sb.append(s+",");
		}
		Logger.log("save on destroy --- > " + sb.toString());
		ScreenLockPrefs.setWallpaperClass(this, sb.toString());
	}
	@Override
	public void onStart2(int taskId) {
		// Callbacks from any other task id are ignored.
		if(task != null && taskId == task.getTaskId()) {
			showLoading();
		}
	}
	private StateListDrawable createSelector( int color){
		// Unchecked cells get a fully transparent color.
		ColorDrawable normal = new ColorDrawable(0x00);
		ColorDrawable press = new ColorDrawable(color);
		StateListDrawable selector = new StateListDrawable();
		selector.addState( new int[]{android.R.attr.state_checked}, press);
		// The empty state set matches every state, so it must be added after the checked state or
		// it would always be chosen.
		selector.addState( new int[]{}, normal);
		return selector;
	}
	@Override
	public void onResponse(int taskId, HttpResponse response) {
		if(task != null && taskId == task.getTaskId()) {
			try {
				// classItems is cleared before parsing, so a parse failure leaves the grid with no
				// items rather than stale ones.
				classItems.clear();
				List<ClassItem> items = new ArrayList<ChooseClassActivity.ClassItem>();
				// The "all" entry has the empty id that onDestroy treats as select-everything, and
				// always sits at position 0.
				allClass = new ClassItem("", getString(R.string.wallpaper_all_class),"");
				items.add(allClass );
				
				String bodyString = EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject object = new JSONObject(bodyString);
				// Expects an object with a "list" array whose entries each carry className,
				// classId and picUrl; a missing key throws and lands in the catch.
				JSONArray array = object.getJSONArray("list");
				int len = array.length();
				for(int i=0;i<len;i++) {
					object = array.getJSONObject(i);
					String className = object.getString("className");
					String classId = object.getString("classId");
					String picUrl = object.getString("picUrl");
					items.add(new ClassItem(classId , className, picUrl));
				}
				
				classItems.addAll(items);
				hideLoading();
				// This callback runs on the executor thread, and adapter notifications must happen
				// on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Logger.log("wallpaper class --- > " + e);
				hideLoading();
			}
		}
	}
	@Override
	public void onError(int taskId, Exception e) {
		// Errors are logged whatever task raised them, but the loading indicator is hidden only
		// for this screen's task.
		e.printStackTrace();
		Logger.log("wallpaper class --- > " + e);
		if(task != null && taskId == task.getTaskId()) {
			hideLoading();
		}
	}
	
	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	private void loadBackground() {
		final String state = Environment.getExternalStorageState();

		// External storage is used only when mounted; otherwise the app's cache directory holds
		// the same file name.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			storageDir = new File(Environment.getExternalStorageDirectory() + "/screenLock");
		} else {
			// Load another directory, probably local memory
			storageDir = getCacheDir();
		}

		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		tmpFile = new File(storageDir, "tmpFile.png");
		Bitmap bitmap = null;
		Drawable drawable = null;
		if(tmpFile.exists()) {
			bitmap = BitmapFactory.decodeFile(tmpFile.getAbsolutePath());
			// A file that exists but does not decode falls back to the system wallpaper, same as a
			// missing file.
			if(bitmap == null || bitmap.isRecycled()) {
				applyDefaultWallpaper();
			}else {
				drawable = new BitmapDrawable(getResources(), bitmap);
				findView(R.id.rl_activity_choose_class).setBackgroundDrawable(drawable);
			}
		}else {
			applyDefaultWallpaper();
		}
		
	}
	
	private void applyDefaultWallpaper() {
		WallpaperManager mWallManager = WallpaperManager.getInstance(this);
		try {
			// If the wallpaper drawable is not a BitmapDrawable the cast throws and the uncropped
			// drawable is used instead; any failure there leaves the background unchanged.
			setBackgroundBitmap(((BitmapDrawable) mWallManager.getDrawable()).getBitmap());
		} catch (Exception ee) {
			try {
				findView(R.id.rl_activity_choose_class).setBackgroundDrawable(mWallManager.getDrawable());
			} catch (Exception e) {
			}
		}
	}
	private void setBackgroundBitmap(Bitmap bitmap) {
		bitmap = cropToScreenRatio(bitmap);
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);
		findView(R.id.rl_activity_choose_class).setBackgroundDrawable(drawable);
	}
	private Bitmap cropToScreenRatio(Bitmap bitmap) {
		// Width over height, e.g. 1080 by 1920 gives 0.5625.
		float screenRatio = (float) ScreenLockUtils.getScreenWidth(this) / ScreenLockUtils.getScreenHeight(this);

		// Keeps the full bitmap height and takes a width that matches the screen ratio: a 2160 by
		// 1920 bitmap gives 1920 × 0.5625 = 1080.
		int cropWidth = (int) (bitmap.getHeight() * screenRatio);
		// Centers the crop: (2160 − 1080) / 2 = 540 on each side. A bitmap narrower than the crop
		// gives a negative offset, createBitmap throws, and applyDefaultWallpaper's catch takes
		// over.
		int left = (bitmap.getWidth() - cropWidth) / 2;
		bitmap = Bitmap.createBitmap(bitmap, left, 0, cropWidth, bitmap.getHeight());
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Both buttons just close the screen; saving happens in onDestroy either way.
		switch (v.getId()) {
		case R.id.iv_back_activity_choose_class:
			finish();
			break;

		case R.id.tv_complete_activity_choose_class:
			finish();
			break;
		}
	}
	
	static class ClassItem{
		private String id, name, picUrl;
		public ClassItem(String id, String name, String picUrl) {
			this.id = id;
			this.name = name;
			this.picUrl = picUrl;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
	}
	
	class ClassAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reads classItems directly, so its size changes the moment onResponse edits the list.
			return classItems.size();
		}

		@Override
		public Object getItem(int position) {
			return classItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(ChooseClassActivity.this).inflate(R.layout.item_choose_class, parent, false);
				viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.tv_choose_class);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// E.g. position 7 uses index 1.
			int colorIndex = position % colors.length;
			viewHolder.checkBox.setBackgroundDrawable(createSelector(colors[colorIndex]));
			final ClassItem item = classItems.get(position);
			viewHolder.checkBox.setText(item.getName());
			// The listener is detached first so that setting the checked state on a recycled view
			// does not fire the previous item's listener and alter selectedIds.
			viewHolder.checkBox.setOnCheckedChangeListener(null);
			if(selectedIds.contains(item.getId())) {
				viewHolder.checkBox.setChecked(true);
			}else {
				viewHolder.checkBox.setChecked(false);
			}
			// The listener captures this position's item, so toggles add or remove exactly its id,
			// never adding it twice.
			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					//选中了
					if(isChecked) {
						if(!selectedIds.contains(item.getId())) {
							selectedIds.add(item.getId());
						}
					}else {
						if(selectedIds.contains(item.getId())) {
							selectedIds.remove(item.getId());
						}
					}
				}
			});
			return convertView;
		}
		class ViewHolder{
			public CheckBox checkBox;
		}
		
	}

	
}
