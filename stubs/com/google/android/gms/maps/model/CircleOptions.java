// Stand-in for Google Maps' CircleOptions (the real map needs Google Play services).
package com.google.android.gms.maps.model;

public final class CircleOptions {
    LatLng center;
    double radius;
    int fillColor;

    public CircleOptions center(LatLng center) { this.center = center; return this; }
    public CircleOptions radius(double radius) { this.radius = radius; return this; }
    public CircleOptions fillColor(int color) { fillColor = color; return this; }
    /**
     * Ignored here; Google Maps' CircleOptions stores stroke and clickable.
     */
    public CircleOptions strokeColor(int color) { return this; }
    public CircleOptions strokeWidth(float width) { return this; }
    public CircleOptions clickable(boolean clickable) { return this; }
}
