// Stand-in for Play services maps' Polyline: the Play services app (maps renderer) isn't on this host,
// so a polyline is kept in memory by the GoogleMap stand-in that added it.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final MapObjectHost host;
    private List<LatLng> points;
    private boolean clickable;
    private float width;
    private int color;
    private int jointType;
    private boolean geodesic;
    private List<PatternItem> pattern;
    /**
     * A polyline always starts visible here, because this stub's PolylineOptions has no visibility
     * setting; with the real classes, PolylineOptions.visible(false) gives a polyline that starts
     * hidden.
     */
    private boolean visible = true;
    private Object tag;

    public Polyline(String id, PolylineOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        points = new ArrayList<>(options.points);
        clickable = options.clickable;
        width = options.width;
        color = options.color;
        jointType = options.jointType;
        geodesic = options.geodesic;
        pattern = options.pattern;
    }

    public String getId() {
        return id;
    }

    /** A copy, as the real one returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public boolean isClickable() {
        return clickable;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getJointType() {
        return jointType;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public List<PatternItem> getPattern() {
        return pattern;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        host.remove(this);
    }
}
