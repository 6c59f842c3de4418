// Stand-in for Google Maps' Marker (the real map needs Google Play services): keeps what the code
// sets; remove() takes it off the map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private final boolean draggable;
    private boolean visible = true;
    private Object tag;

    public Marker(List<Marker> onMap, String id, MarkerOptions options) {
        this.onMap = onMap;
        this.id = id;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        draggable = options.draggable;
    }

    public String getId() { return id; }
    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSnippet() { return snippet; }
    public void setSnippet(String snippet) { this.snippet = snippet; }
    public boolean isDraggable() { return draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    /**
     * The icon is dropped here; Google Maps draws the given icon.
     */
    public void setIcon(BitmapDescriptor icon) { }

    public void remove() {
        onMap.remove(this);
    }
}
