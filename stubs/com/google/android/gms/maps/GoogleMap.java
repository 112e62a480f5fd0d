// Stand-in for Play services maps' GoogleMap: the Play services app (maps renderer) isn't on this host,
// so this map draws nothing. It keeps its markers, circles, polylines, map type, style, camera, padding,
// ui settings and listeners in memory, projects with Web Mercator, and calls the listeners: taps and
// long presses on its MapView, camera callbacks, info windows, map loaded.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapObjectHost;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps map objects, camera and listeners in memory and answers them without drawing. CameraUpdate
 * moves resolve through moveCamera, which holds zoom between 2 and 21. Projections are built from
 * the view's size and padding. The shared Host removes objects and keeps at most one info window
 * open. MapView taps and long presses reach the map through onTap and onLongPress.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Host host = new Host();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int nextId;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private MapStyleOptions mapStyle;
    private final int[] padding = new int[4];
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextId++, options, host);
        markers.add(marker);
        return marker;
    }

    public final Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + nextId++, options, host);
        circles.add(circle);
        return circle;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextId++, options, host);
        polylines.add(polyline);
        return polyline;
    }

    public final void clear() {
        host.infoWindow(infoWindowMarker, false);
        markers.clear();
        circles.clear();
        polylines.clear();
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        CameraPosition next = update.move.apply(this);
        camera = new CameraPosition(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)), next.tilt, next.bearing);
    }

    public final void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    public final void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 1000, callback);
    }

    /** Nothing is drawn, so the camera arrives at once; the callback hears of it on the main thread. */
    public final void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) mainHandler.post(callback::onFinish);
    }

    public final Projection getProjection() {
        int[] size = size();
        return new Projection(camera.target, camera.zoom, density(), size[0], size[1], padding.clone());
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final int getMapType() {
        return mapType;
    }

    public final void setMapType(int type) {
        mapType = type;
    }

    /**
     * Always returns true and never parses the style, whereas the real map returns false when it
     * finds problems in the style.
     */
    public final boolean setMapStyle(MapStyleOptions style) {
        mapStyle = style;
        return true;
    }

    public final void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public final void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public final void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public final void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    /** Nothing needs rendering, so the map counts as loaded as soon as the main thread gets to it. */
    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (callback != null) mainHandler.post(callback::onMapLoaded);
    }

    CameraPosition fit(LatLngBounds bounds, int boundsPadding) {
        int[] size = size();
        double west = Projection.x(bounds.southwest);
        double east = Projection.x(bounds.northeast);
        if (east < west) east += 1.0;
        double north = Projection.y(bounds.northeast);
        double south = Projection.y(bounds.southwest);
        double width = size[0] - padding[0] - padding[2] - 2.0 * boundsPadding;
        double height = size[1] - padding[1] - padding[3] - 2.0 * boundsPadding;
        if (width <= 0 || height <= 0) throw new IllegalStateException("View size is too small after padding is applied.");
        double scale = Math.min(width / Math.max(east - west, 1e-12), height / Math.max(south - north, 1e-12));
        float zoom = (float) (Math.log(scale / (256.0 * density())) / Math.log(2.0));
        LatLng target = Projection.latLng((west + east) / 2.0, (north + south) / 2.0);
        return new CameraPosition(target, zoom, camera.tilt, camera.bearing);
    }

    /** The map view's size; before layout, the screen's (the real map throws there). */
    private int[] size() {
        if (view.getWidth() > 0 && view.getHeight() > 0) return new int[]{view.getWidth(), view.getHeight()};
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    private float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    /** A tap on the map view: the info window, else the top marker under it, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        if (infoWindowMarker != null && infoWindowBounds(projection).contains(x, y)) {
            if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(infoWindowMarker);
            return;
        }
        Marker marker = markerAt(projection, x, y);
        if (marker != null) {
            if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) return;
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
            return;
        }
        host.infoWindow(infoWindowMarker, false);
        if (onMapClickListener != null) onMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
    }

    /**
     * Markers are not hit-tested here, so a long press on a draggable marker goes to the map's
     * long-click listener instead of starting a drag as on the real map.
     */
    void onLongPress(float x, float y) {
        Projection projection = getProjection();
        if (infoWindowMarker != null && infoWindowBounds(projection).contains(x, y)) {
            if (onInfoWindowLongClickListener != null) onInfoWindowLongClickListener.onInfoWindowLongClick(infoWindowMarker);
        } else if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    private Marker markerAt(Projection projection, float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            Point point = projection.toScreenLocation(marker.getPosition());
            if (marker.isVisible() && host.icon(marker, point.x, point.y).contains(x, y)
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) hit = marker;
        }
        return hit;
    }

    private RectF infoWindowBounds(Projection projection) {
        if (infoWindowView == null) return new RectF();
        infoWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point point = projection.toScreenLocation(infoWindowMarker.getPosition());
        RectF icon = host.icon(infoWindowMarker, point.x, point.y);
        float[] anchor = host.anchor(infoWindowMarker);
        float ax = icon.left + anchor[0] * icon.width();
        float ay = icon.top + anchor[1] * icon.height();
        float halfWidth = infoWindowView.getMeasuredWidth() / 2f;
        return new RectF(ax - halfWidth, ay - infoWindowView.getMeasuredHeight(), ax + halfWidth, ay);
    }

    private final class Host extends MapObjectHost {
        RectF icon(Marker marker, float x, float y) {
            return iconBounds(marker, x, y, density());
        }

        float[] anchor(Marker marker) {
            return infoWindowAnchor(marker);
        }

        @Override
        protected void remove(Object mapObject) {
            if (mapObject == infoWindowMarker) infoWindow(infoWindowMarker, false);
            markers.remove(mapObject);
            circles.remove(mapObject);
            polylines.remove(mapObject);
        }

        @Override
        protected void infoWindow(Marker marker, boolean show) {
            if (marker == null) return;
            if (!show) {
                if (marker != infoWindowMarker) return;
                infoWindowMarker = null;
                infoWindowView = null;
                if (onInfoWindowCloseListener != null) onInfoWindowCloseListener.onInfoWindowClose(marker);
                return;
            }
            if (!marker.isVisible() || !markers.contains(marker)) return;
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                // What getInfoContents returns is used as the whole window here, whereas the real
                // map wraps those contents in its default window frame.
                if (window == null) window = infoWindowAdapter.getInfoContents(marker);
            }
            if (window == null && marker.getTitle() == null) return;
            if (infoWindowMarker != marker) infoWindow(infoWindowMarker, false);
            infoWindowMarker = marker;
            // With no adapter view an empty View is kept; it measures 0 by 0, so infoWindowBounds
            // is empty and a tap never reaches onInfoWindowClick for a title-only window, which
            // the real map does fire.
            infoWindowView = window != null ? window : new View(view.getContext());
        }

        @Override
        protected boolean infoWindowShown(Marker marker) {
            return marker == infoWindowMarker;
        }
    }
}
