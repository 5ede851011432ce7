/*
 * Stand-in for the Maps GoogleMap. No map is rendered on this host: its MapView shows each
 * marker's title as text, and camera moves change nothing.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
    private final MapView view;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        view.showMarker(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
    }
}
