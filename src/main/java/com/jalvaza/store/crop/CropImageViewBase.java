package com.jalvaza.store.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示待裁切图片的 ImageView：图片按比例放进控件居中（base），再按拖动平移（supp）
 */
public class CropImageViewBase extends ImageView {

	/** 换下的图片交给它回收 */
	public interface Recycler {
		void recycle(Bitmap b);
	}

	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	protected CropSource source;
	private Recycler recycler;

	public CropImageViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setRecycler(Recycler recycler) {
		this.recycler = recycler;
	}

	public void setCropSource(CropSource cropSource, boolean resetSupp) {
		Bitmap old = source == null ? null : source.getBitmap();
		source = cropSource;
		Bitmap bitmap = cropSource == null ? null : cropSource.getBitmap();
		setImageBitmap(bitmap);
		if (old != null && old != bitmap && recycler != null) {
			recycler.recycle(old);
		}
		if (resetSupp) {
			suppMatrix.reset();
		}
		fitBase();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			fitBase();
		}
	}

	/** 图片按比例（最多放大 3 倍）放进控件并居中 */
	private void fitBase() {
		baseMatrix.reset();
		int w = source == null ? 0 : source.getWidth();
		int h = source == null ? 0 : source.getHeight();
		if (w > 0 && h > 0 && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min(Math.min((float) getWidth() / w, 3f), Math.min((float) getHeight() / h, 3f));
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - w * scale) / 2f, (getHeight() - h * scale) / 2f);
		}
		onMatrixChanged();
	}

	protected void onMatrixChanged() {
		setImageMatrix(getUnrotatedMatrix());
	}

	/** 图片坐标到控件坐标的变换 */
	public Matrix getUnrotatedMatrix() {
		Matrix matrix = new Matrix(baseMatrix);
		matrix.postConcat(suppMatrix);
		return matrix;
	}

	public float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** 平移图片：比控件小的方向居中，比控件大的方向不留空白 */
	public void fitCrop(boolean horizontal, boolean vertical) {
		if (source == null || source.getBitmap() == null)
			return;
		RectF rect = new RectF(0, 0, source.getWidth(), source.getHeight());
		getUnrotatedMatrix().mapRect(rect);
		float dx = horizontal ? offset(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? offset(rect.top, rect.bottom, getHeight()) : 0;
		pan(dx, dy);
	}

	private static float offset(float start, float end, int size) {
		if (end - start < size)
			return (size - (end - start)) / 2f - start;
		if (start > 0)
			return -start;
		if (end < size)
			return size - end;
		return 0;
	}

	protected void pan(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		onMatrixChanged();
	}

	/** 清除图片，交给 Recycler 回收 */
	public void release() {
		setCropSource(null, true);
	}
}
