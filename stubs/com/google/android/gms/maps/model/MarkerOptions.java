// Stand-in for Play services maps' MarkerOptions: the Play services app isn't on this host, so the
// maps classes are plain stand-ins.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng position;
    String title;
    String snippet;
    BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
    boolean draggable;
    float alpha = 1f;
    boolean visible = true;
    boolean flat;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float zIndex;

    public MarkerOptions position(LatLng position) {
        // A null position is stored as given and later copied into the Marker, whereas the real
        // MarkerOptions.position throws IllegalArgumentException for null.
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
