// Stand-in for Play services maps OnMapReadyCallback (not served as a usable jar).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
