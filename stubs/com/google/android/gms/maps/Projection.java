// Stand-in for Play services maps' Projection: the Play services app (maps renderer) isn't on this
// host, so the GoogleMap stand-in projects with Web Mercator from its camera, padding and view size
// (tilt and bearing are not drawn, so they are left out). A snapshot of the camera when it was taken.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final double targetX;
    private final double targetY;
    private final double worldSize;
    private final double focusX;
    private final double focusY;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, float density, int width, int height, int[] padding) {
        targetX = x(target);
        targetY = y(target);
        worldSize = 256.0 * density * Math.pow(2.0, zoom);
        this.width = width;
        this.height = height;
        focusX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        focusY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double x(LatLng latLng) {
        return (latLng.longitude + 180.0) / 360.0;
    }

    /** Latitude as a Mercator fraction of the world's height, 0 at the top. */
    static double y(LatLng latLng) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latLng.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static LatLng latLng(double x, double y) {
        y = Math.max(0.0, Math.min(1.0, y));
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }

    public Point toScreenLocation(LatLng location) {
        double dx = x(location) - targetX;
        dx -= Math.floor(dx + 0.5); // the nearest copy of the world
        return new Point((int) Math.round(focusX + dx * worldSize), (int) Math.round(focusY + (y(location) - targetY) * worldSize));
    }

    public LatLng fromScreenLocation(Point point) {
        return latLng(targetX + (point.x - focusX) / worldSize, targetY + (point.y - focusY) / worldSize);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLngBounds bounds = LatLngBounds.builder().include(farLeft).include(farRight).include(nearLeft).include(nearRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
