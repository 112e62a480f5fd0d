package net.obvolio.familyquest.view.manager

import android.animation.TypeEvaluator
import com.google.android.gms.maps.model.LatLng

/**
 * A Coordinate Evaluator used to define how a coordinate changes over time as its animated.
 */
internal object LatLngEvaluator : TypeEvaluator<LatLng> {
    /**
     * Delegates to the shared spherical interpolator, so animated markers follow the sphere
     * between points rather than a straight line.
     */
    override fun evaluate(fraction: Float, startValue: LatLng, endValue: LatLng): LatLng {
        return MapManager.sphericalInterpolator.interpolate(fraction, startValue, endValue)
    }
}
