/*
 * Stand-in for the Maps CameraUpdateFactory: makes the camera moves the app asks for; no map is
 * drawn here, so the zoom is not kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng);
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng);
    }
}
