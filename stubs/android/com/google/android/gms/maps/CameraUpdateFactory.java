/*
 * Stand-in for the Maps CameraUpdateFactory: makes the camera moves the app asks for; no map is
 * drawn here, so neither the point nor the zoom is kept.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate();
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate();
    }
}
