// Stand-in plumbing with no real counterpart: the Play services app (maps renderer) isn't on this host,
// so GoogleMap keeps its markers, circles and polylines in memory; this is how they reach the map that
// drew them (removal, info windows) and how the map measures a marker's icon for taps.
package com.google.android.gms.maps.model;

import android.graphics.RectF;

public abstract class MapObjectHost {
    protected abstract void remove(Object mapObject);

    protected abstract void infoWindow(Marker marker, boolean show);

    protected abstract boolean infoWindowShown(Marker marker);

    /** Screen box of the marker's icon when its position lies at (x, y); the default marker is 27x43 dp. */
    protected static RectF iconBounds(Marker marker, float x, float y, float density) {
        float width = marker.icon.bitmap != null ? marker.icon.bitmap.getWidth() : 27 * density;
        float height = marker.icon.bitmap != null ? marker.icon.bitmap.getHeight() : 43 * density;
        float left = x - marker.anchorU * width;
        float top = y - marker.anchorV * height;
        return new RectF(left, top, left + width, top + height);
    }

    /** Where the info window's bottom centre sits, as a fraction of the icon box. */
    protected static float[] infoWindowAnchor(Marker marker) {
        return new float[]{marker.infoWindowAnchorU, marker.infoWindowAnchorV};
    }
}
