/*
 * Stand-in for the Maps callback that receives the map once it is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
