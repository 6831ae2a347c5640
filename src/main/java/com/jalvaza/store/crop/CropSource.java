package com.jalvaza.store.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 待裁切的图片：按读到的方向转正后保存
 */
public class CropSource {

	private final Bitmap bitmap;

	public CropSource(Bitmap bitmap, int rotation) {
		if (bitmap != null && rotation % 360 != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(rotation);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getWidth() {
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap == null ? 0 : bitmap.getHeight();
	}
}
