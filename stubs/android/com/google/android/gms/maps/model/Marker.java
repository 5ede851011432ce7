/*
 * Stand-in for the Maps Marker: a marker placed on a GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public String getTitle() {
        return options.getTitle();
    }
}
