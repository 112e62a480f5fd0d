/*
 * These helpers turn Location fixes into LatLng points and LocationEvent records. An event's time
 * comes from TimelineManager, using elapsedRealtimeNanos.
 */
package net.obvolio.familyquest.extension

import android.location.Location

import com.google.android.gms.maps.model.LatLng

import java.util.LinkedHashSet

import net.obvolio.familyquest.app.data.database.entity.LocationEvent
import net.obvolio.familyquest.app.manager.TimelineManager

fun Location.getUTCTime() = TimelineManager.getDate(this.elapsedRealtimeNanos)

val Location.latLng get() = LatLng(latitude, longitude)

fun Location.toLocationEvent(): LocationEvent? {
    // A null UTC time makes the whole event null.
    return LocationEvent(
        getUTCTime() ?: return null,
        latLng,
        // m/s to km/h
        if (hasSpeed()) speed * 3.6f else null,
        if (hasAccuracy()) accuracy else null
    )
}

/**
 * LinkedHashSet drops repeated points but keeps first-seen order; for example, the points A, B, A
 * yield A, B.
 */
fun Iterable<Location>.toLatLngList(): List<LatLng> = this.mapTo(LinkedHashSet()) { it.latLng }.toList()
