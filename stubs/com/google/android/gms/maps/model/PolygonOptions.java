// Stand-in for Google Maps' PolygonOptions (the real map needs Google Play services).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PolygonOptions {
    final List<LatLng> points = new ArrayList<>();
    int strokeColor = 0xff000000;
    float strokeWidth = 10;

    public PolygonOptions add(LatLng... points) { this.points.addAll(Arrays.asList(points)); return this; }
    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }
    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }
    /**
     * Ignored here; Google Maps' PolygonOptions stores the clickable flag.
     */
    public PolygonOptions clickable(boolean clickable) { return this; }
}
