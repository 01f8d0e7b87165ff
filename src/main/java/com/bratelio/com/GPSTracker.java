/*
 * Reads one cached position when the object is built and serves its coordinates from then on; it
 * never asks for a new fix or updates later. Callers get the values through the two getters, which
 * fall back to 0.0 while location is null.
 */
package com.bratelio.com;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

/**
 * The device's last known location, from GPS or else the network. Latitude and longitude are 0.0
 * when there is no fix or the location permission is not granted.
 */
public class GPSTracker {
    private Location location;

    public GPSTracker(Context context) {
        // The early return happens only when both permissions are missing; either one alone is
        // enough to try the providers.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPS is tried first, and the network provider is asked only when GPS has no cached fix or
        // its lookup throws.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                // A failed lookup leaves location null, so the loop moves on to the next provider.
                location = null;
            }
            if (location != null) {
                return;
            }
        }
    }

    public double getLatitude() {
        return location == null ? 0.0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0.0 : location.getLongitude();
    }
}
