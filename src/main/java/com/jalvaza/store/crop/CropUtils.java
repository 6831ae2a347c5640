package com.jalvaza.store.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * 裁切用到的工具：图片方向，关闭流，带进度框的后台任务
 */
public class CropUtils {

	/** 图片 Exif 里记录的方向，读不到时为 ORIENTATION_NORMAL */
	public static int readOrientation(Context context, ContentResolver resolver, Uri uri) {
		InputStream in = null;
		try {
			in = resolver.openInputStream(uri);
			return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException | RuntimeException e) {
			return ExifInterface.ORIENTATION_NORMAL;
		} finally {
			closeQuietly(in);
		}
	}

	/** Exif 方向转为顺时针旋转的角度 */
	public static int toDegrees(int orientation) {
		switch (orientation) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			return 90;
		case ExifInterface.ORIENTATION_ROTATE_180:
			return 180;
		case ExifInterface.ORIENTATION_ROTATE_270:
			return 270;
		default:
			return 0;
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	/** 显示进度框，在后台线程执行 job，完成后在 handler 的线程关闭进度框 */
	public static void runWithProgress(Activity activity, String title, String message, final Runnable job,
			final Handler handler) {
		final ProgressDialog dialog = ProgressDialog.show(activity, title, message, true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					job.run();
				} finally {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (dialog.isShowing())
								dialog.dismiss();
						}
					});
				}
			}
		}).start();
	}
}
