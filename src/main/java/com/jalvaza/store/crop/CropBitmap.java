package com.jalvaza.store.crop;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * 图片上的一个框（图片坐标）：裁切框，或是贴在框里的装饰图。拖框内移动，拖右下角缩放，不出图片范围。
 */
public class CropBitmap {

	static final int NONE = 0;
	static final int MOVE = 1;
	static final int GROW = 2;

	private final View view;
	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Matrix matrix = new Matrix();
	private RectF imageRect = new RectF();
	private RectF cropRect = new RectF();
	private boolean keepAspect;
	private float aspect = 1f;
	private boolean selected;
	private boolean circle;

	public CropBitmap(View view, Bitmap bitmap) {
		this.view = view;
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setTransform(Matrix m, Rect imageRect, RectF cropRect, boolean keepAspect) {
		this.matrix = new Matrix(m);
		this.imageRect = new RectF(imageRect);
		this.cropRect = new RectF(cropRect);
		this.keepAspect = keepAspect;
		this.aspect = cropRect.width() / cropRect.height();
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		view.invalidate();
	}

	void setCircle(boolean circle) {
		this.circle = circle;
	}

	void setMatrix(Matrix m) {
		matrix.set(m);
	}

	/** 框在图片上的位置 */
	RectF getCropRect() {
		return new RectF(cropRect);
	}

	/** 框在控件上的位置 */
	RectF getScreenRect() {
		RectF r = new RectF(cropRect);
		matrix.mapRect(r);
		return r;
	}

	/** 控件上的点落在框的哪里：右下角缩放，框内移动 */
	int hit(float x, float y) {
		RectF r = getScreenRect();
		float slop = 24 * view.getResources().getDisplayMetrics().density;
		if (Math.abs(x - r.right) < slop && Math.abs(y - r.bottom) < slop)
			return GROW;
		return r.contains(x, y) ? MOVE : NONE;
	}

	/** 按控件上的拖动距离移动或缩放框 */
	void drag(int edge, float dx, float dy) {
		float[] values = new float[9];
		matrix.getValues(values);
		dx /= values[Matrix.MSCALE_X];
		dy /= values[Matrix.MSCALE_Y];
		if (edge == MOVE) {
			dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
			dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
			cropRect.offset(dx, dy);
		} else if (edge == GROW) {
			float min = Math.min(imageRect.width(), imageRect.height()) / 10f;
			float width = Math.max(min, Math.min(imageRect.right - cropRect.left, cropRect.width() + dx));
			float height = Math.max(min, Math.min(imageRect.bottom - cropRect.top, cropRect.height() + dy));
			if (keepAspect) {
				width = Math.min(width, height * aspect);
				height = width / aspect;
			}
			cropRect.right = cropRect.left + width;
			cropRect.bottom = cropRect.top + height;
		}
		view.invalidate();
	}

	void draw(Canvas canvas) {
		RectF r = getScreenRect();
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, null, r, paint);
		} else {
			// 裁切框外变暗
			Path outside = new Path();
			outside.setFillType(Path.FillType.EVEN_ODD);
			outside.addRect(0, 0, view.getWidth(), view.getHeight(), Path.Direction.CW);
			if (circle) {
				outside.addOval(r, Path.Direction.CW);
			} else {
				outside.addRect(r, Path.Direction.CW);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x88000000);
			canvas.drawPath(outside, paint);
		}
		if (selected || bitmap == null) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * view.getResources().getDisplayMetrics().density);
			paint.setColor(Color.WHITE);
			if (circle) {
				canvas.drawOval(r, paint);
			} else {
				canvas.drawRect(r, paint);
			}
			canvas.drawCircle(r.right, r.bottom, 6 * view.getResources().getDisplayMetrics().density, paint);
		}
	}
}
