/*
 * Stand-in for the Maps CameraUpdate: a camera move; no map is drawn here, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate {
}
