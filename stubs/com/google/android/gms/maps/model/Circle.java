// Stand-in for Google Maps' Circle (the real map needs Google Play services): keeps its centre,
// radius, fill colour and tag.
package com.google.android.gms.maps.model;

public final class Circle {
    private final LatLng center;
    private final double radius;
    private int fillColor;
    private Object tag;

    public Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
    }

    public LatLng getCenter() { return center; }
    public double getRadius() { return radius; }
    public int getFillColor() { return fillColor; }
    public void setFillColor(int color) { fillColor = color; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
}
