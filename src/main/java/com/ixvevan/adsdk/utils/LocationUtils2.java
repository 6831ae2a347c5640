/*
 * Returns the last known location from the enabled GPS provider, falling back to the network
 * provider, or null when neither is enabled or there is no location service.
 */
package com.ixvevan.adsdk.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public final class LocationUtils2 {
    public static Location getBestLocation(Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are listed, and GPS is preferred over network.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains("gps")) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains("network")) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return null;
        }
        // This can still be null when the provider has no cached fix.
        return locationManager.getLastKnownLocation(locationProvider);
    }
}
