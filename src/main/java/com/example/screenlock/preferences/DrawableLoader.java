package com.example.screenlock.preferences;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads one of the app's drawables by its resource name, or null when it has none of that name
 */
public class DrawableLoader {

	public static Drawable loadDrawable(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : context.getResources().getDrawable(id);
	}
}
