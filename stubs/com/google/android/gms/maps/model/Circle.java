// Stand-in for Play services maps' Circle: the Play services app (maps renderer) isn't on this host,
// so a circle is kept in memory by the GoogleMap stand-in that added it.
package com.google.android.gms.maps.model;

public final class Circle {
    private final String id;
    private final MapObjectHost host;
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    /**
     * A circle always starts visible here, because this stub's CircleOptions has no visibility
     * setting; with the real classes, CircleOptions.visible(false) gives a circle that starts
     * hidden.
     */
    private boolean visible = true;
    private Object tag;

    public Circle(String id, CircleOptions options, MapObjectHost host) {
        this.id = id;
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public float getStrokeWidth() {
        return strokeWidth;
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
