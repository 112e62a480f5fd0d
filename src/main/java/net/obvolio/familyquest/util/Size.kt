package net.obvolio.familyquest.util

/**
 * A width and a height in pixels, as measured from the screen, a text or given in dp.
 */
data class Size(val width: Float, val height: Float) {
    /**
     * View and screen measurements come as Int and are widened to Float here.
     */
    constructor(width: Int, height: Int) : this(width.toFloat(), height.toFloat())
}
