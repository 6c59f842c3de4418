// Stand-in for Google Maps' OnMapReadyCallback (the real map needs Google Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
