package com.jalvaza.store.crop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * 选图（请求码 9162）和裁切（请求码 6709）。裁切结果的 Uri 在结果的 "output" 里，读写图片失败时结果码为 404。
 */
public class CropLauncher {

	public static final int REQUEST_PICK = 9162;
	public static final int REQUEST_CROP = 6709;
	public static final int RESULT_ERROR = 404;

	static final String EXTRA_ASPECT_X = "aspect_x";
	static final String EXTRA_ASPECT_Y = "aspect_y";
	static final String EXTRA_FIXED = "fixed";
	static final String EXTRA_CIRCLE = "circle";

	private final Intent intent = new Intent();

	private CropLauncher(Uri source, Uri output) {
		intent.setData(source);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
	}

	/** 把 source 裁切后存到 output */
	public static CropLauncher create(Uri source, Uri output) {
		return new CropLauncher(source, output);
	}

	/** 裁切框的宽高比 */
	public CropLauncher aspect(int x, int y) {
		intent.putExtra(EXTRA_ASPECT_X, x);
		intent.putExtra(EXTRA_ASPECT_Y, y);
		return this;
	}

	/** 缩放裁切框时是否保持宽高比（默认保持） */
	public CropLauncher fixed(boolean fixed) {
		intent.putExtra(EXTRA_FIXED, fixed);
		return this;
	}

	/** 圆形裁切框 */
	public CropLauncher circle(boolean circle) {
		intent.putExtra(EXTRA_CIRCLE, circle);
		return this;
	}

	public void start(Activity activity) {
		intent.setClass(activity, CropActivity.class);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	public static Uri getOutput(Intent result) {
		return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	/** 从相册选一张图片 */
	public static void pick(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		try {
			activity.startActivityForResult(intent, REQUEST_PICK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有可以选图片的应用", Toast.LENGTH_SHORT).show();
		}
	}
}
