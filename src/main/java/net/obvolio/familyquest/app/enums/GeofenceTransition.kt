/*
 * Geofence transition kinds: entering, exiting, or unknown.
 */
package net.obvolio.familyquest.app.enums

enum class GeofenceTransition {
    GEOFENCE_ENTER,
    GEOFENCE_EXIT,
    UN_KNOWN
}
