/*
 * Bitmap callback that shows a loaded bitmap in one ImageView; a null bitmap leaves the view
 * unchanged and returns null, and position is ignored.
 */
package com.jalvaza.store.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewBitmapSetter implements ImageLoadTask.BitmapCallback {

	private ImageView imageView;
	private Context context;
	
	public ImageViewBitmapSetter(ImageView imageView ,Context context){
		this.imageView=imageView;
		this.context=context;
	}
	
	@Override
	public Bitmap onBitmapLoaded(final Bitmap bitmap,int position) {

		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
			return bitmap;
		}
		
		return null;
	}

}
