/*
 * Sets up the history card map once it is ready. It applies the map preferences and pads the map
 * so the bottom report card does not cover content. It then takes bounds from the card's place or
 * path, centers the camera, builds tinted start and end icons and adds views for the card's type.
 * Any exception is logged. The progress overlay is hidden on every exit, early returns included,
 * whenever the host is the main activity.
 */
package net.obvolio.familyquest.view.fragment

import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import net.obvolio.familyquest.R
import net.obvolio.familyquest.app.resource.Resources
import net.obvolio.familyquest.extension.dpToPixels
import net.obvolio.familyquest.extension.bounds
import net.obvolio.familyquest.extension.getBounds
import net.obvolio.familyquest.extension.getStraightLineRadius
import net.obvolio.familyquest.extension.globallyMeasuredHeight
import net.obvolio.familyquest.extension.hide
import net.obvolio.familyquest.extension.moveCameraWithZoom
import net.obvolio.familyquest.util.Logger
import net.obvolio.familyquest.view.activity.MainActivity
import net.obvolio.familyquest.view.fragment.HistoryCardDetailsFragment.Companion.historyCard
import net.obvolio.familyquest.view.manager.MapManager

internal suspend fun HistoryCardDetailsFragment.initializeMapReady() {
    try {
        // A detached fragment returns here, and the finally block still runs.
        MapManager.initializeMapPreferences(activity ?: return, map)
        initializeViews()
        val mapPadding = 16
        with(_binding.cardReportCard) {
            val reportCardHeight = globallyMeasuredHeight().toFloat()
            // The bottom padding is the card height plus 20 dp, so a 300 px card at 3x density
            // gives 360.
            val bottomMapPadding = (reportCardHeight + 20.dpToPixels()).toInt()
            map.setPadding(mapPadding, mapPadding, mapPadding, bottomMapPadding)
        }
        val place = historyCard.place()
        val placeBounds = place?.let { place.bounds }
        val innerBounds: LatLngBounds =
            if (historyCard.isPlaceStay()) placeBounds!!
            else historyCard.latLngs.getBounds()
        // Both corners are pushed out diagonally by twice this radius, northeast at 45 degrees and
        // southwest at 225, which enlarges the box on every side.
        val straightLineRadius = innerBounds.getStraightLineRadius() * 2
        val outerBounds = innerBounds
            .including(SphericalUtil.computeOffset(innerBounds.northeast, straightLineRadius, 45.0))
            .including(SphericalUtil.computeOffset(innerBounds.southwest, straightLineRadius, 225.0))
        map.moveCameraWithZoom(innerBounds.center, 21.0f, false)
        // Falls back to the primary color when the member state or its color is missing.
        val tintColor = circleMember.getState()?.getUserColor() ?: R.color.colorPrimary
        val startIcon = BitmapDescriptorFactory.fromBitmap(
            Resources.getDrawableWithTint(R.drawable.trip_start, tintColor)?.toBitmap() ?: return
        )
        val endIcon = BitmapDescriptorFactory.fromBitmap(
            Resources.getDrawableWithTint(R.drawable.trip_end, tintColor)?.toBitmap() ?: return
        )
        // Only the first matching type adds views, and a card that matches none gets just the
        // camera move.
        when {
            historyCard.isDrive() -> addDriveMapViews(innerBounds, startIcon, endIcon)
            historyCard.isWalk() -> addWalkMapViews(innerBounds, startIcon, endIcon)
            historyCard.isIdle() -> addIdleMapViews(innerBounds)
            historyCard.isPlaceStay() -> addPlaceStayMapViews(innerBounds)
        }
    } catch (e: Exception) {
        Logger.error(e)
    } finally {
        (activity as? MainActivity)?.run { _binding.frameLayoutProgress.hide() }
    }
}
