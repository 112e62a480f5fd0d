/*
 * Extension helpers for the Google Maps SDK `GoogleMap` that add markers, zone circles and
 * polylines, move or zoom the camera, and convert between screen pixels and map coordinates. Every
 * marker helper funnels into the general `addMarker` wrapper, which builds `MarkerOptions` and
 * attaches an optional tag. The route helpers draw a polyline and then place start and end cap
 * markers read from that polyline's points. The camera helpers build a `LatLngBounds` square
 * around a point with `SphericalUtil.computeOffset` or keep the current zoom. The region helpers
 * resolve a `VisibleRegion` value to a coordinate through the current projection, so their results
 * depend on the camera at call time.
 */
package net.obvolio.familyquest.extension

import android.graphics.Bitmap
import android.graphics.Point
import android.view.View
import androidx.annotation.ColorRes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import kotlin.math.sqrt
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.data.database.entity.Place
import net.obvolio.familyquest.app.data.database.entity.Task
import net.obvolio.familyquest.app.enums.VisibleRegion
import net.obvolio.familyquest.app.enums.VisibleRegion.BOTTOM_LEFT
import net.obvolio.familyquest.app.enums.VisibleRegion.BOTTOM_RIGHT
import net.obvolio.familyquest.app.enums.VisibleRegion.MID_BOTTOM
import net.obvolio.familyquest.app.enums.VisibleRegion.MID_TOP
import net.obvolio.familyquest.app.enums.VisibleRegion.TOP_LEFT
import net.obvolio.familyquest.app.enums.VisibleRegion.TOP_RIGHT
import net.obvolio.familyquest.app.manager.CrashlyticsManager
import net.obvolio.familyquest.app.maps.MapDirection
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.databinding.LayoutUserInfoWindowBinding
import net.obvolio.familyquest.util.Logger

/**
 * The walk width value is twice the drive width value before conversion (5 against 2.5), so walk
 * paths draw twice as thick.
 */
val DRIVE_POLYLINE_WIDTH = 2.5.dpToPixels()
val WALK_POLYLINE_WIDTH = 5.dpToPixels()

fun GoogleMap.addMarker(
    position: LatLng,
    title: String? = null,
    snippet: String? = null,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    isDraggable: Boolean = false,
    opacity: Float = 1f,
    isVisible: Boolean = true,
    isFlat: Boolean = false,
    zIndex: Float = 0f,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    tag: Any? = null
): Marker? {
    // The map returns a nullable `Marker`, so the caller must handle a null result and the tag
    // below is set through a safe call.
    val marker = addMarker(
        MarkerOptions().position(position)
            .title(title)
            .snippet(snippet)
            .icon(icon)
            .draggable(isDraggable)
            .alpha(opacity).visible(isVisible)
            .flat(isFlat)
            .anchor(anchorU, anchorV)
            .zIndex(zIndex)
    )
    // The tag is assigned only when one is given, so a null argument leaves the marker's tag
    // untouched.
    if (tag != null) marker?.tag = tag
    return marker
}

/**
 * `quest.location!!` throws a NullPointerException for a task without a location, so callers must
 * filter those tasks out first.
 */
fun GoogleMap.addQuestMarker(
    quest: Task,
    tag: String,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    iconBitmap: Bitmap,
) = addMarker(
    position = quest.location!!,
    icon = BitmapDescriptorFactory.fromBitmap(iconBitmap),
    anchorU = anchorU,
    anchorV = anchorV,
    tag = tag
)

fun GoogleMap.addPlaceMarker(
    place: Place,
    tag: String,
    anchorU: Float = 0.5f,
    anchorV: Float = 0.5f,
    placeIconBitmap: Bitmap
) = addMarker(
    position = place.coordinates,
    icon = BitmapDescriptorFactory.fromBitmap(placeIconBitmap),
    anchorU = anchorU,
    anchorV = anchorV,
    tag = tag
)

fun GoogleMap.addPlaceZone(
    position: LatLng,
    radius: Double,
    fillColor: Int,
    strokeColor: Int,
    strokeWidth: Float
) = addCircle(
    CircleOptions().center(position).radius(radius)
        .fillColor(fillColor)
        .strokeColor(strokeColor)
        .strokeWidth(strokeWidth)
)

/**
 * Anchor, opacity, visibility, draggable and z-index come from the `addMarker` defaults, so the
 * icon is centred on the position.
 */
fun GoogleMap.addEventMarker(
    position: LatLng,
    title: String? = null,
    snippet: String? = null,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    isFlat: Boolean,
    tag: String
) = addMarker(position, title, snippet, icon = icon, isFlat = isFlat, tag = tag)

/**
 * The defaults anchor the icon at its bottom centre (`anchorV` 1) and use z-index 1, so this
 * marker draws above markers added with the default z-index of 0.
 */
fun GoogleMap.addUserMarker(
    position: LatLng,
    title: String = String.empty,
    snippet: String = String.empty,
    icon: BitmapDescriptor = BitmapDescriptorFactory.defaultMarker(),
    anchorU: Float = 0.5f,
    anchorV: Float = 1f,
    tag: Any? = null,
    zIndex: Float = 1f,
): Marker? = addMarker(
    position = position, title = title,
    snippet = snippet,
    icon = icon,
    zIndex = zIndex,
    anchorU = anchorU, anchorV = anchorV,
    tag = tag
)

/**
 * On a polyline with no points, `first()` throws NoSuchElementException. The failure is wrapped
 * into a new Exception carrying the stack trace text, then logged and reported instead of
 * propagating. With a single point, both caps land on the same position.
 */
fun GoogleMap.addCaps(polyline: Polyline, capStartIcon: BitmapDescriptor, capEndIcon: BitmapDescriptor) {
    runCatching {
        addStartCapMarker(position = polyline.points.first(), capStartIcon = capStartIcon)
        addEndCapMarker(position = polyline.points.last(), capEndIcon = capEndIcon)
    }.onFailure {
        Exception(it.stackTraceToString()).run {
            Logger.error(this)
            CrashlyticsManager.logException(throwable = this)
        }
    }
}

fun GoogleMap.addStartCapMarker(
    position: LatLng, anchorU: Float = 0.5f, anchorV: Float = 0.5f, capStartIcon: BitmapDescriptor
) = addMarker(
    position = position,
    icon = capStartIcon,
    isFlat = true,
    anchorU = anchorU, anchorV = anchorV
)

fun GoogleMap.addEndCapMarker(
    position: LatLng, anchorU: Float = 0.5f, anchorV: Float = 0.89f, capEndIcon: BitmapDescriptor
) = addMarker(
    position = position,
    icon = capEndIcon,
    isFlat = true,
    anchorU = anchorU, anchorV = anchorV
)

/**
 * Zooms around the current camera target, so the centre stays put.
 */
fun GoogleMap.zoom(zoomValue: Float, withAnimation: Boolean = true) {
    moveCameraWithZoom(cameraPosition.target, zoomValue, withAnimation)
}

/**
 * `newLatLngBounds` with padding requires the map to have finished layout. The move is immediate,
 * with no animation.
 */
fun GoogleMap.moveCameraToMidPointOf(sequence: Iterable<LatLng>, padding: Int = 0) {
    moveCamera(CameraUpdateFactory.newLatLngBounds(sequence.getBounds(), padding))
}

/**
 * Order matters: fitting the bounds sets the centre, and the un-animated zoom then replaces the
 * fitted zoom while keeping that centre. An animated zoom would start from whatever state the
 * bounds move left.
 */
fun GoogleMap.centerAndZoom(bounds: LatLngBounds, padding: Int = 0, zoom: Float) {
    moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
    zoom(zoom, false)
}

/**
 * Moves the centre `distance` metres from `startPosition` along the heading in
 * `direction.degrees`. It keeps the current zoom and animates through the overload below.
 */
fun GoogleMap.moveCameraFrom(startPosition: LatLng, direction: MapDirection, distance: Double) =
    moveCamera(
        SphericalUtil.computeOffset(
            /* from = */ startPosition,
            /* distance = */ distance,
            /* heading = */ direction.degrees
        )
    )

fun GoogleMap.moveCamera(position: LatLng) = moveCameraWithZoom(position, cameraPosition.zoom)

/**
 * `animationSpeed` is passed as the animation duration in milliseconds. The animation takes no
 * callback.
 */
fun GoogleMap.moveCameraWithZoom(position: LatLng, zoom: Float, withAnimation: Boolean = true, animationSpeed: Int = 1000) =
    if (withAnimation) animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom), animationSpeed, null)
    else this.moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom))

/**
 * Both corners lie `distance` metres from `position`, on the 45° and 225° diagonals. For example,
 * 1000 m gives a box about 707 m to each side of the centre, roughly 1414 m across. The animated
 * branch passes an empty callback.
 */
fun GoogleMap.moveTo(position: LatLng, distance: Double, padding: Int = 100, withAnimation: Boolean = true, animationSpeed: Int = 1000) {
    val northEastBound = SphericalUtil.computeOffset(position, distance, 45.0)
    val southWestBound = SphericalUtil.computeOffset(position, distance, 225.0)
    val bounds = LatLngBounds(southWestBound, northEastBound)

    if (withAnimation) animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), animationSpeed, object : GoogleMap.CancelableCallback {
        override fun onFinish() {}
        override fun onCancel() {}
    })
    else moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding))
}

fun GoogleMap.moveToPlace(place: Place, withAnimation: Boolean) {

    // An offset of radius × 1.5 × √2 along a diagonal shifts the point 1.5 × radius north and east
    // (or south and west). For a 100 m radius, each corner is about 212 m out, giving a 300 m wide
    // box around a 200 m wide zone with no padding.
    val northEastBound = SphericalUtil.computeOffset(place.coordinates, place.radius * 1.5 * sqrt(2.0), 45.0)
    val southWestBound = SphericalUtil.computeOffset(place.coordinates, place.radius * 1.5 * sqrt(2.0), 225.0)
    val bounds = LatLngBounds(southWestBound, northEastBound)

    if (withAnimation) animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
    else moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0))
}

/**
 * Draws a clickable two-point line between the markers' current positions, at the drive width and
 * in the default colour, then tags it.
 */
fun GoogleMap.addStraightPolyLine(startingPoint: Marker, endingPoint: Marker, tag: String) = addPolyline(
    PolylineOptions()
        .clickable(true)
        .width(DRIVE_POLYLINE_WIDTH)
        .add(startingPoint.position, endingPoint.position)
).apply { this.tag = tag }

/**
 * A null colour id falls back to the default polyline colour. The caps are added after
 * `addPolyline` returns, because `addCaps` reads the created polyline's points.
 */
fun GoogleMap.addCurvablePolyLine(
    path: Iterable<LatLng>,
    @ColorRes customLineResourceColorId: Int? = R.color.polyline_color,
    capStartIcon: BitmapDescriptor,
    capEndIcon: BitmapDescriptor,
) = addPolyline(
    PolylineOptions()
        .clickable(true)
        .addAll(path)
        .color(Resources.getColor(customLineResourceColorId ?: R.color.polyline_color))
        .width(DRIVE_POLYLINE_WIDTH)
        .jointType(JointType.ROUND)
        .geodesic(true)
).apply {
    addCaps(this, capStartIcon, capEndIcon)
}

/**
 * Same as the curvable line except for the thicker walk width and a dotted pattern with 15-pixel
 * gaps.
 */
fun GoogleMap.addWalkPath(
    walkPath: Iterable<LatLng>,
    @ColorRes customLineResourceColorId: Int? = R.color.polyline_color,
    capStartIcon: BitmapDescriptor,
    capEndIcon: BitmapDescriptor,
) = addPolyline(
    PolylineOptions()
        .clickable(true)
        .addAll(walkPath)
        .color(Resources.getColor(customLineResourceColorId ?: R.color.polyline_color))
        .width(WALK_POLYLINE_WIDTH)
        .jointType(JointType.ROUND)
        .geodesic(true)
        .pattern(listOf(Dot(), Gap(15F)))
).apply {
    addCaps(this, capStartIcon, capEndIcon)
}

/**
 * Checks against the bounds of the current visible region, so the result changes as the camera
 * moves.
 */
fun GoogleMap.has(latLng: LatLng) = projection.visibleRegion.latLngBounds.contains(latLng)

fun GoogleMap.getDistanceBetweenLatLngAndVisibleRegion(latLng: LatLng, visibleRegion: VisibleRegion) =
    SphericalUtil.computeDistanceBetween(latLng, getVisibleRegionLocation(visibleRegion))

fun GoogleMap.getDistanceBetweenLatLngAndScreenPoint(latLng: LatLng, screenPoint: Point) =
    SphericalUtil.computeDistanceBetween(latLng, getLatlngFromScreenPoint(screenPoint))

fun GoogleMap.getCentreOfLatLngAndVisibleRegion(position: LatLng, visibleRegion: VisibleRegion): LatLng {
    return LatLngBounds.builder()
        .include(position)
        .include(getVisibleRegionLocation(visibleRegion))
        .build().center
}

fun GoogleMap.getLatlngFromScreenPoint(pointerPosition: Point): LatLng {
    return projection.fromScreenLocation(pointerPosition)
}

fun GoogleMap.getScreenPointFromLatLng(mapCoordinates: LatLng): Point {
    return projection.toScreenLocation(mapCoordinates)
}

/**
 * For the mid points, x is half the far-right screen x, which is the horizontal middle only while
 * the visible region reaches the screen's right edge (1080 gives 540, with integer division). The
 * y coordinate comes from the matching left corner.
 */
fun GoogleMap.getVisibleRegionLocation(region: VisibleRegion): LatLng = with(projection.visibleRegion) {
    return when (region) {
        MID_TOP -> {
            val farRightPoint = getScreenPointFromLatLng(farRight)
            val farLeftPoint = getScreenPointFromLatLng(farLeft)
            getLatlngFromScreenPoint(Point(farRightPoint.x / 2, farLeftPoint.y))
        }
        MID_BOTTOM -> {
            val nearRightPoint = getScreenPointFromLatLng(nearRight)
            val nearLeftPoint = getScreenPointFromLatLng(nearLeft)
            getLatlngFromScreenPoint(Point(nearRightPoint.x / 2, nearLeftPoint.y))
        }
        BOTTOM_LEFT -> nearLeft
        BOTTOM_RIGHT -> nearRight
        TOP_LEFT -> farLeft
        TOP_RIGHT -> farRight
    }
}

/**
 * `getInfoWindow` always returns the view, so that one view replaces the whole info window for
 * every marker and `getInfoContents` goes unused.
 */
fun GoogleMap.addCustomInfoWindow(view: View) {
    this.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View = view
        override fun getInfoWindow(marker: Marker): View = view
    })
}

/**
 * Like `addCustomInfoWindow`, but every marker shares the binding's root view, so whatever content
 * is bound last is shown.
 */
fun GoogleMap.addCustomUserInfoWindow(binding: LayoutUserInfoWindowBinding) {
    this.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
        override fun getInfoContents(marker: Marker): View = binding.root
        override fun getInfoWindow(marker: Marker): View = binding.root
    })
}

/**
 * Both regions are resolved through the current projection before the great-circle distance in
 * metres is measured.
 */
fun GoogleMap.getDistanceBetweenVisibleRegions(from: VisibleRegion, to: VisibleRegion) =
    SphericalUtil.computeDistanceBetween(getVisibleRegionLocation(from), getVisibleRegionLocation(to))

/**
 * Corners at radius × √2 on the diagonals sit exactly radius north, east, south and west of the
 * centre, so the bounds are the square around the circle. For example, a 50 m radius gives a 100 m
 * wide box.
 */
fun Circle.getBounds(): LatLngBounds = LatLngBounds.Builder()
    .include(SphericalUtil.computeOffset(center, radius * sqrt(2.0), 45.0))
    .include(SphericalUtil.computeOffset(center, radius * sqrt(2.0), 225.0))
    .build()

/**
 * Uses the same square as `Circle.getBounds` without the 1.5 margin that `moveToPlace` adds.
 */
val Place.bounds: LatLngBounds get() = LatLngBounds.Builder()
    .include(SphericalUtil.computeOffset(coordinates, radius * sqrt(2.0), 45.0))
    .include(SphericalUtil.computeOffset(coordinates, radius * sqrt(2.0), 225.0))
    .build()
