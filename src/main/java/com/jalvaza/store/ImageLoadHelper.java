package com.jalvaza.store;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商城列表图片的加载，交给Universal Image Loader，内存和磁盘都缓存
 */
public class ImageLoadHelper {

	private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * @param mode 0 列表缩略图，1 分类封面，2 专题图片
	 */
	public static void loadInto(Context context, String url, ImageView imageView, int mode) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	public static void clearMemory(Activity activity) {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
