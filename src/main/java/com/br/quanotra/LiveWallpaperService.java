package com.br.quanotra;

import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * The live wallpaper that LaunchActivity's "set wallpaper" hands to the system (wallpaper_class_name): its engine shows
 * the scene of the resource APK that the preview last opened (WallpaperPath; in a new process, the one last set), loaded
 * by SceneLoader as the preview does.
 */
public class LiveWallpaperService extends WallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new SceneEngine();
	}

	class SceneEngine extends Engine {

		org.andengine.entity.b.e scene;

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			SceneLoader loader = SceneLoader.getInstance();
			loader.setScreenSize(dm.widthPixels, dm.heightPixels);
			loader.setResourcePackage(WallpaperPath.getApkPath(LiveWallpaperService.this));
			loader.loadTemplate(LiveWallpaperService.this);
			loader.setVertexBufferObjectManager(new org.andengine.opengl.vbo.d());
			loader.loadTextures(LiveWallpaperService.this, new org.andengine.opengl.texture.d());
			scene = new org.andengine.entity.b.e();
			loader.attachToScene(LiveWallpaperService.this, scene);
		}
	}
}
