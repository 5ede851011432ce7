/*
 * Requests position updates from the GPS and network providers and keeps the latest reading in
 * fields that the rest of the app polls. getLocation registers this object as the listener, on the
 * main looper, for each provider that is enabled. When no reading is held yet, it also seeds the
 * fields from that provider's last known location. onLocationChanged then overwrites location,
 * latitude and longitude on every update, so getLatitude and getLongitude read 0 until the first
 * reading arrives. stopUsingGPS unregisters the listener and does nothing if getLocation never
 * ran, since only getLocation sets locationManager.
 */
package com.cydenix.woms.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Follows the device position through Android's LocationManager (GPS and network providers).
 * Latitude and longitude stay 0 until a fix comes; the screens poll them from a background task,
 * so they are updated by the location callbacks on the main thread.
 */
public class GPSTracker implements LocationListener {
    /**
     * At most one update per second per provider; a minimum distance of 0 keeps updates coming
     * even when the device has not moved.
     */
    private static final long MIN_TIME_MS = 1000;
    private static final float MIN_DISTANCE_M = 0;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private volatile double latitude;
    private volatile double longitude;

    public GPSTracker(Context context, Activity activity) {
        this.context = context;
    }

    public Location getLocation() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is tried first, so when both providers have a last known location the GPS one seeds
        // the fields and the network one is skipped, because location is no longer null.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && location == null) {
                        onLocationChanged(last);
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // Null when neither provider had a last known location; later readings still arrive
        // through onLocationChanged.
        return location;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void stopUsingGPS() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
