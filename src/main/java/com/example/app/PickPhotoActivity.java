/*
 * Lets the user pick images from external storage up to a limit, or take one with the camera, and
 * returns them to the caller. A background task reads the media store and builds an ImageItem
 * list, newest first. It puts an empty item at index 0, which the grid shows as the camera tile.
 * Taps toggle selection in the photos and selectedPhotos lists, which PickPhotoAdapter holds by
 * reference. Either the finish label or a successful capture ends the screen, with the selected
 * list under select_list. initData uses the grid and label found in initViews, so those must be
 * set first.
 */
package com.example.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvaza.launcher3d.baseview.BaseActivity2;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.example.zzb.baseframework.R;
import com.example.zzb.enitiy.ImageItem;
import com.example.imageloader.utils.FileProviderUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 这里是选择手机中图片用的,上面可以选择从相机拍照片
 * 
 */
public class PickPhotoActivity extends BaseActivity2 implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	GridView gridView;
	TextView countText;

	/**
	 * Shared by reference with the adapter and refilled in place by handleResult, so the adapter
	 * sees new contents after notifyDataSetChanged.
	 */
	List<ImageItem> photos = new ArrayList<ImageItem>();
	/**
	 * Items in the order they were chosen; this same list is put into the result intent.
	 */
	List<ImageItem> selectedPhotos = new ArrayList<ImageItem>();
	private PickPhotoAdapter adapter;

	/**
	 * Read from the max_size extra in initData, defaulting to 1; caps the size of selectedPhotos.
	 */
	int maxSize;// 最大限制数

	@Override
	protected void initViews() {
		gridView = (GridView) findView(R.id.gv_pick_photo);
		countText = (TextView) findView(R.id.tv_finish_pick_photo);
		countText.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new PickPhotoAdapter(this, photos, selectedPhotos);
		adapter.setMode(1);
		gridView.setAdapter(adapter);
		// As scroll listener the adapter shows placeholders while scrolling and loads bitmaps once
		// the grid is idle.
		gridView.setOnScrollListener(adapter);
		gridView.setOnItemClickListener(this);
		// 取图像内容
		maxSize = this.getIntent().getIntExtra("max_size", 1);
		// Querying runs off the main thread; photos stays empty until onPostExecute fills it.
		new LoadImagesTask().execute();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pick_photo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10086 matches the request code used to launch the camera in onItemClick, and the camera
		// wrote to this fixed file.
		if (requestCode == 10086) {// 相机返回结果
			if (resultCode == RESULT_OK) {// 拍到了照片
				File extraFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/pickphotoFolder/extra_pick_photo.png");
				if (extraFile.exists()) {
					// A full selection rejects the capture with a toast; the file stays on disk.
					if (selectedPhotos.size() >= maxSize) {
						ToastUtil2.showToast(this, "只可同时选择" + maxSize + "张图片");
						return;
					}
					ImageItem item = new ImageItem();
					item.imagePath = extraFile.getAbsolutePath();
					// The shot is appended to any grid picks, so the result holds both.
					selectedPhotos.add(item);
					Intent intent = new Intent();
					intent.putExtra("select_list",
							(Serializable) selectedPhotos);
					Logger.log("selected photo --- >" + selectedPhotos.size());

					setResult(RESULT_OK, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// Position 0 is the empty camera item added in handleResult; its null imagePath routes the
		// tap to the camera branch.
		ImageItem item = photos.get(position);
		if (item.imagePath != null) {
			if (item.isSelected) {// 已经选中
				item.isSelected = false;
				selectedPhotos.remove(item);
			} else {
				// With maxSize 3 and three picks, tapping a fourth unselected item only shows the
				// toast; deselecting still works.
				if (selectedPhotos.size() == maxSize) {
					ToastUtil2.showToast(this, "只可同时选择" + maxSize + "张图片");
					return;
				}
				item.isSelected = true;
				// The contains check keeps the list free of duplicates.
				if (!selectedPhotos.contains(item))
					selectedPhotos.add(item);
			}
			Logger.log("selected imagepath --- > " + item.imagePath);
			// Updates the tapped cell's checkbox directly instead of re-binding the grid.
			PickPhotoAdapter.ViewHolder holder = (PickPhotoAdapter.ViewHolder) view
					.getTag();
			holder.checkBox.setChecked(item.isSelected);
			countText.setText(selectedPhotos.size() + "/" + maxSize + "完成");
		} else {// 点击相机
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {// 配置了储存卡
				try {
					File outFile = new File(Environment
							.getExternalStorageDirectory()
							+ "/pickphotoFolder/");
					if (!outFile.exists()) {
						outFile.mkdirs();
					}
					Intent cIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// One fixed file name, so each capture overwrites the previous one.
					File file = new File(outFile, "extra_pick_photo.png");
					if (!file.exists()) {
						file.createNewFile();
					}
					// The content Uri is passed as EXTRA_OUTPUT so the camera app writes the photo
					// into this file.
					Uri uri = FileProviderUtils.getUriForFile(this, file);
					cIntent.putExtra("orientation", 0);
					cIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(cIntent, 10086);
				} catch (ActivityNotFoundException e) {
					// Thrown when no app handles ACTION_IMAGE_CAPTURE.
					Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_finish_pick_photo) {// 完成
			if (selectedPhotos.size() == 0) {
				ToastUtil2.showToast(this, "您还未选择任何图片");
			} else {
				Intent intent = new Intent();
				intent.putExtra("select_list", (Serializable) selectedPhotos);
				Logger.log("selected photo --- >" + selectedPhotos.size());

				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}

	private class LoadImagesTask extends AsyncTask<Void, Void, Integer> {

		private List<ImageItem> images = new ArrayList<ImageItem>();

		@Override
		protected Integer doInBackground(Void... params) {
			return loadImages(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			handleResult(result);
		}

		/**
		 * Returns 0 when external storage is not mounted and 1 after both queries; handleResult
		 * applies only a 1.
		 */
		protected Integer loadImages(Void... params) {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return 0;
			}

			images.clear();

			// Maps IMAGE_ID strings to thumbnail paths; a repeated IMAGE_ID keeps the last path
			// read.
			Map<String, String> thumbnails = new HashMap<String, String>();
			{
				String[] thumbColumns = { Thumbnails._ID, Thumbnails.IMAGE_ID,
						Thumbnails.DATA };

				Cursor thumbCursor = getContentResolver().query(
						Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, null,
						null, null);

				while (thumbCursor.moveToNext()) {
					String id = thumbCursor.getString(thumbCursor
							.getColumnIndex(Thumbnails._ID));
					String imageId = thumbCursor.getString(thumbCursor
							.getColumnIndex(Thumbnails.IMAGE_ID));
					String data = thumbCursor.getString(thumbCursor
							.getColumnIndex(Thumbnails.DATA));
					thumbnails.put(imageId, data);
				}
			}

			{
				String[] mediaColumns = { Media._ID, Media.DATA,
						Media.DATE_TAKEN };

				// Sorted by DATE_TAKEN ascending, oldest first, which handleResult reverses.
				Cursor cursor = getContentResolver().query(
						Media.EXTERNAL_CONTENT_URI, mediaColumns, null, null,
						Media.DATE_TAKEN);

				while (cursor.moveToNext()) {
					long imageId = cursor.getLong(cursor
							.getColumnIndex(Media._ID));
					String imagePath = cursor.getString(cursor
							.getColumnIndex(Media.DATA));

					ImageItem item = new ImageItem();
					item.imageId = imageId;
					item.imagePath = imagePath;
					// File.lastModified returns 0 for a missing file, which gives a date at the
					// epoch start.
					item.date = new File(imagePath).lastModified();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(item.date);
					item.dateString = calendar.getTime().toLocaleString();
					// Uses the id as a string to match the map keys; the value is null when the
					// image has no thumbnail row.
					item.thumbnailPath = thumbnails.get(String.valueOf(imageId));
					images.add(item);
				}

			}
			return 1;
		}

		protected void handleResult(Integer result) {
			try {
				super.onPostExecute(result);
				if (result == 1) {
					// Newest first: query order A, B, C becomes C, B, A.
					Collections.reverse(images);
					photos.clear();
					// The empty leading item is the camera tile, so grid position 1 holds the
					// newest image.
					photos.add(new ImageItem());
					photos.addAll(images);
					notifyAdapter();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private void notifyAdapter() {
			adapter.notifyDataSetChanged();
		}
	}

}
