package com.example.zzb.screenlock.location;

import android.content.Context;

import com.example.zzb.screenlock.R;

import java.util.LinkedHashMap;

/**
 * The weather service's city ids, by city name, from the array city_codes ("name:id")
 */
public class CityCodeLoader {

	public static LinkedHashMap<String, String> loadCityCodes(Context context) {
		LinkedHashMap<String, String> codes = new LinkedHashMap<String, String>();
		for (String item : context.getResources().getStringArray(R.array.city_codes)) {
			int colon = item.indexOf(':');
			codes.put(item.substring(0, colon), item.substring(colon + 1));
		}
		return codes;
	}
}
