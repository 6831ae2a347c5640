package com.example.zzb.screenlock.location;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.zzb.screenlock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks the weather's city for the lock screen: saves its name and id, and answers RESULT_OK
 */
public class ChooseCityActivity extends Activity {

	/** The lock screen's blurred wallpaper, set by it before starting this screen */
	public static Bitmap sBlurBackground;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		if (sBlurBackground != null) {
			findViewById(R.id.rl_activity_choose_city).setBackgroundDrawable(
					new BitmapDrawable(getResources(), sBlurBackground));
		}
		final HashMap<String, String> codes = CityCodeLoader.loadCityCodes(this);
		final List<String> cities = new ArrayList<String>(codes.keySet());
		ListView listView = (ListView) findViewById(R.id.lv_activity_choose_city);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String city = cities.get(position);
				ScreenLockPrefs.setWeatherCity(ChooseCityActivity.this, city);
				ScreenLockPrefs.setWeatherId(ChooseCityActivity.this, codes.get(city));
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
