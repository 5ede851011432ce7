/*
 * Stand-in for the Maps MapView: a plain FrameLayout that hands getMapAsync a GoogleMap and lists
 * the titles of the markers placed on it, so a screen shows what was placed. No tiles are drawn.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class MapView extends FrameLayout {
    private final LinearLayout titles;
    private GoogleMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = new LinearLayout(context);
        titles.setOrientation(LinearLayout.VERTICAL);
        addView(titles);
    }

    public void onCreate(Bundle savedInstanceState) {
        map = new GoogleMap(this);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            map = new GoogleMap(this);
        }
        callback.onMapReady(map);
    }

    void showMarker(Marker marker) {
        TextView title = new TextView(getContext());
        title.setText(marker.getTitle());
        titles.addView(title);
    }
}
