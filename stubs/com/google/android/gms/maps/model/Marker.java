// Stand-in for Play services maps' Marker: the Play services app (maps renderer) isn't on this host,
// so a marker is kept in memory by the GoogleMap stand-in that added it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final String id;
    private final MapObjectHost host;
    private LatLng position;
    private String title;
    private String snippet;
    BitmapDescriptor icon;
    float anchorU;
    float anchorV;
    float infoWindowAnchorU = 0.5f;
    float infoWindowAnchorV = 0f;
    /**
     * Draggable and flat are fixed at creation here; the real Marker has setters for both.
     */
    private boolean draggable;
    private float alpha;
    private boolean visible;
    private boolean flat;
    private float zIndex;
    private Object tag;

    public Marker(String id, MarkerOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        draggable = options.draggable;
        alpha = options.alpha;
        visible = options.visible;
        flat = options.flat;
        zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon != null ? icon : BitmapDescriptorFactory.defaultMarker();
    }

    public void setAnchor(float u, float v) {
        anchorU = u;
        anchorV = v;
    }

    public void setInfoWindowAnchor(float u, float v) {
        infoWindowAnchorU = u;
        infoWindowAnchorV = v;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) hideInfoWindow();
    }

    public boolean isFlat() {
        return flat;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        host.infoWindow(this, true);
    }

    public void hideInfoWindow() {
        host.infoWindow(this, false);
    }

    public boolean isInfoWindowShown() {
        return host.infoWindowShown(this);
    }

    public void remove() {
        host.remove(this);
    }

    @Override
    public String toString() {
        return "Marker{id=" + id + ", position=" + position + ", tag=" + tag + "}";
    }
}
