/*
 * Enumerates eight compass directions and maps each one to a bearing in degrees, clockwise from
 * north in 45° steps.
 */
package net.obvolio.familyquest.view.maps

enum class MapDirection {

    /**
     * Declaration order is not bearing order, so ordinal cannot stand in for the angle.
     */
    NORTH, EAST, SOUTH, WEST, NORTH_EAST, SOUTH_EAST, SOUTH_WEST, NORTH_WEST;

    fun getDegrees(): Double = when (this) {
        NORTH -> 0.0
        NORTH_EAST -> 45.0
        EAST -> 90.0
        SOUTH_EAST -> 135.0
        SOUTH -> 180.0
        SOUTH_WEST -> 225.0
        WEST -> 270.0
        NORTH_WEST -> 315.0
    }

}
