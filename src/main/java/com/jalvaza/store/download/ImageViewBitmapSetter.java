package com.jalvaza.store.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageViewBitmapSetter implements ImageLoader.BitmapCallback {

	private ImageView imageView;
	private Context context;
	
	public ImageViewBitmapSetter(ImageView imageView ,Context context){
		this.imageView=imageView;
		this.context=context;
	}
	
	@Override
	public Bitmap transform(final Bitmap bitmap,int position) {

		if(bitmap!=null){
			imageView.setImageBitmap(bitmap);
			return bitmap;
		}
		
		return null;
	}

}
