/*
 * Opens the wallpaper fragment activity and finishes at once, so this activity never stays on
 * screen.
 */
package com.jalvaza.store.context;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

public class SetWallpaperActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, ShowWallpaperFragmentActivty.class);
		startActivity(intent);
		finish();
	}

}
