// Stand-in for Google Maps' BitmapDescriptor (the real map needs Google Play services): a marker
// icon, which the placeholder map does not draw.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
