/*
 * Stand-in for the Maps GoogleMap. No map is rendered on this host: the map keeps its markers and
 * camera target, and its MapView shows each marker's title as text.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;

    GoogleMap(MapView view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.showMarker(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
    }
}
