/*
 * Six screen regions: two centered edge positions and four corners.
 */
package net.obvolio.familyquest.app.enums

enum class VisibleRegion {
    MID_TOP,
    MID_BOTTOM,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
}
