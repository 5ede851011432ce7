/*
 * Stand-in for the Maps MarkerOptions: the title a marker shows (no map is drawn, so its position
 * is not kept).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private String title;

    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public String getTitle() {
        return title;
    }
}
