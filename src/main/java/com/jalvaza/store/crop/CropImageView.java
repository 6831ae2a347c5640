package com.jalvaza.store.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁切控件：图片上叠加可拖动的框（CropBitmap），输出叠好装饰图的图片
 */
public class CropImageView extends CropImageViewBase {

	/** 所在的界面，保存中时不响应拖动 */
	public CropBaseActivity host;
	private final List<CropBitmap> overlays = new ArrayList<CropBitmap>();
	private boolean centerBasedZoom = true;
	private CropBitmap dragging;
	private int dragEdge;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 拖完框后是否平移图片，让框整个露出来 */
	public void setCenterBasedZoom(boolean centerBasedZoom) {
		this.centerBasedZoom = centerBasedZoom;
	}

	public void addOverlay(CropBitmap overlay) {
		overlays.add(overlay);
		invalidate();
	}

	@Override
	protected void onMatrixChanged() {
		super.onMatrixChanged();
		for (CropBitmap overlay : overlays) {
			overlay.setMatrix(getUnrotatedMatrix());
		}
		invalidate();
	}

	@Override
	public void release() {
		overlays.clear();
		dragging = null;
		super.release();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (CropBitmap overlay : overlays) {
			overlay.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (host != null && host.isSaving())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragging = null;
			for (int i = overlays.size() - 1; i >= 0 && dragging == null; i--) {
				dragEdge = overlays.get(i).hit(event.getX(), event.getY());
				if (dragEdge != CropBitmap.NONE)
					dragging = overlays.get(i);
			}
			for (CropBitmap overlay : overlays) {
				overlay.setSelected(overlay == dragging);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging != null)
				dragging.drag(dragEdge, event.getX() - lastX, event.getY() - lastY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging != null && centerBasedZoom)
				ensureVisible(dragging.getScreenRect());
			dragging = null;
			break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private void ensureVisible(RectF r) {
		float dx = Math.max(0, -r.left) + Math.min(0, getWidth() - r.right);
		float dy = Math.max(0, -r.top) + Math.min(0, getHeight() - r.bottom);
		if (dx != 0 || dy != 0)
			pan(dx, dy);
	}

	/**
	 * 输出图片：原图叠上各装饰图；没有图片时为 null。sampleSize 是读图时的缩小倍数，输出保持读入时的大小。
	 */
	public Bitmap getOutputBitmap(int sampleSize) {
		if (source == null || source.getBitmap() == null)
			return null;
		Bitmap output = source.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		for (CropBitmap overlay : overlays) {
			if (overlay.getBitmap() != null)
				canvas.drawBitmap(overlay.getBitmap(), null, overlay.getCropRect(), paint);
		}
		return output;
	}
}
