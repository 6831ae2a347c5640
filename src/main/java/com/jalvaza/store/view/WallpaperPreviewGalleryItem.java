package com.jalvaza.store.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 壁纸预览图：按矩阵缩放、平移显示图片
 */
public class WallpaperPreviewGalleryItem extends ImageView {

	/** 是否按高度铺满显示 */
	public static boolean fullHeightMode = false;

	public Handler handler = new Handler();

	private Matrix matrix = new Matrix();

	public WallpaperPreviewGalleryItem(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public WallpaperPreviewGalleryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public static void reset() {
		fullHeightMode = false;
	}

	public float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	public int getImageWidth() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicWidth();
	}

	public int getImageHeight() {
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicHeight();
	}

	/** 以(centerX, centerY)为中心缩放到scale倍 */
	public void zoomTo(float scale, int centerX, int centerY) {
		float delta = scale / getScale();
		matrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(matrix);
	}

	public void panBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}
}
