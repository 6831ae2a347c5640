/*
 * Runs on its own thread and animates a gallery item's scale in a straight line from its current
 * scale to endScale over duration milliseconds. Each loop pass measures the wall-clock time since
 * the previous pass, adds it to elapsed, and posts the interpolated scale to the item's handler so
 * zoomTo runs on that handler's thread, centred on the screen centre. The loop does not sleep, so
 * it posts a step on every pass until elapsed passes duration.
 */
package com.jalvaza.store.animation;

import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.view.WallpaperPreviewGalleryItem;

/** 缩放动画 */
public class ZoomAnimator extends Thread {

	private double duration;

	private WallpaperPreviewGalleryItem galleryItem;
	private double lastTime;
	private float startScale;
	private float endScale;
	private double elapsed;
	private double frameTime;
	private boolean running = false;

	/**
	 * @param duration
	 *            毫秒
	 */
	public ZoomAnimator(WallpaperPreviewGalleryItem galleryItem,
			float endScale, double duration) {
		super();
		this.galleryItem = galleryItem;
		this.startScale = galleryItem.getScale();
		this.endScale = endScale;
		this.duration = duration;
		// running is true from construction, so isRunning reports true even before start() is
		// called.
		this.running = true;
	}

	@Override
	public void run() {
		while (!isFinished()) {
			updateFrameTime();
			advance(frameTime);
		}
		running = false;
	}

	private void updateFrameTime() {
		// The first pass only records the start time; frameTime is still 0, so that pass posts the
		// starting scale.
		if (this.lastTime == 0) {
			this.lastTime = System.currentTimeMillis();
		} else {
			double t = System.currentTimeMillis();
			this.frameTime = t - this.lastTime;
			this.lastTime = t;
		}
	}

	private void advance(double dt) {
		this.elapsed += dt;

		float progress = (float) (this.elapsed / this.duration);
		// The clamp makes the final step land exactly on endScale when elapsed overshoots
		// duration.
		progress = Math.min(1, progress);

		applyScale(progress);
	}

	private void applyScale(final float progress) {
		// progress 0 gives startScale and 1 gives endScale; going from 1.0 to 2.0 at progress 0.25
		// gives 1.25.
		final float scale = endScale + (startScale - endScale)
				* (1.0f - progress);
		galleryItem.handler.post(new Runnable() {

			@Override
			public void run() {
				galleryItem.zoomTo(scale, StoreConfig.screenWidth / 2,
						StoreConfig.screenHeight / 2);
				Logger.log("zoom wallpaper scale --- > " + scale);
			}
		});
	}

	private boolean isFinished() {
		// Strictly greater, so the loop runs one more pass after elapsed reaches duration, and the
		// clamp holds that pass at endScale.
		return this.elapsed > this.duration;
	}

	public boolean isRunning() {
		return this.running;
	}

}
