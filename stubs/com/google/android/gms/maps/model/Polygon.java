// Stand-in for Google Maps' Polygon (the real map needs Google Play services): keeps its points
// and stroke; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {
    private final List<Polygon> onMap;
    private final PolygonOptions options;

    public Polygon(List<Polygon> onMap, PolygonOptions options) {
        this.onMap = onMap;
        this.options = options;
    }

    public List<LatLng> getPoints() { return options.points; }
    public int getStrokeColor() { return options.strokeColor; }
    public float getStrokeWidth() { return options.strokeWidth; }

    public void remove() {
        onMap.remove(this);
    }
}
