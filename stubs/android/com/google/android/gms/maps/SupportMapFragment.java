/*
 * Stand-in for the Maps SupportMapFragment: only declared as a field type by the app.
 */
package com.google.android.gms.maps;

import android.support.v4.app.Fragment;

public class SupportMapFragment extends Fragment {
}
