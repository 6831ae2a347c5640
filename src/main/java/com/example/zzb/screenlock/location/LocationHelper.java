package com.example.zzb.screenlock.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;
import java.util.Locale;

/**
 * Finds the city of the device's last known location: "city-district" to the callback, or the reason it failed
 */
public class LocationHelper {

	public interface LocationCallback {
		void onLocated(String result);

		void onFailed(String result);
	}

	Context context;
	LocationCallback callback;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}

	/** Blocks on the geocoder: run it off the main thread */
	public void requestLocation() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location location = null;
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
			if (location == null) {
				callback.onFailed("no location");
				return;
			}
			List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty() || addresses.get(0).getLocality() == null) {
				callback.onFailed("no address");
				return;
			}
			Address address = addresses.get(0);
			callback.onLocated(address.getLocality() + "-" + address.getSubLocality());
		} catch (Exception e) {
			callback.onFailed(e.toString());
		}
	}
}
