/*
 * Kinds of marker that MapMarker records for its last created marker.
 */
package net.obvolio.familyquest.view.maps

enum class MarkerType {
    PLACE, USER, DRIVING_VIOLATION, SPEED
}
