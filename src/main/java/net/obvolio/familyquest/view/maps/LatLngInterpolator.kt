/*
 * Moves a map point a given fraction of the way along the great circle between two coordinates.
 * The interpolator converts both points to radians, finds the central angle with the haversine
 * formula, blends the two unit vectors with spherical-linear weights and converts the result back
 * to degrees. For example, a=(0,0), b=(0,90) and fraction 0.5 give an angle of π/2 and both
 * weights of about 0.7071, so x=y≈0.7071 and z=0, which yields (0,45).
 */
package net.obvolio.familyquest.view.maps

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

interface LatLngInterpolator {
    fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng

    class SphericalInterpolator : LatLngInterpolator {
        override fun interpolate(fraction: Float, a: LatLng, b: LatLng): LatLng {
            val fromLat = Math.toRadians(a.latitude)
            val fromLng = Math.toRadians(a.longitude)
            val toLat = Math.toRadians(b.latitude)
            val toLng = Math.toRadians(b.longitude)
            val cosFromLat = cos(fromLat)
            val cosToLat = cos(toLat)

            // Computes Spherical interpolation coefficients.
            val angle = computeAngleBetween(fromLat, fromLng, toLat, toLng)
            val sinAngle = sin(angle)
            // sin(angle) is near zero both for coincident points (angle≈0) and for antipodal
            // points (angle≈π). In either case the weights would divide by almost zero, so a is
            // returned whatever the fraction.
            if (sinAngle < 1E-6) {
                return a
            }
            val fromWeight = sin((1 - fraction) * angle) / sinAngle
            val toWeight = sin(fraction * angle) / sinAngle

            // Converts from polar to vector and interpolate.
            val x = fromWeight * cosFromLat * cos(fromLng) + toWeight * cosToLat * cos(toLng)
            val y = fromWeight * cosFromLat * sin(fromLng) + toWeight * cosToLat * sin(toLng)
            val z = fromWeight * sin(fromLat) + toWeight * sin(toLat)

            // Converts interpolated vector back to polar.
            val lat = atan2(z, sqrt(x * x + y * y))
            // atan2 keeps the longitude within ±180°, so paths that cross the antimeridian wrap
            // correctly.
            val lng = atan2(y, x)
            return LatLng(Math.toDegrees(lat), Math.toDegrees(lng))
        }

        private fun computeAngleBetween(
            fromLat: Double, fromLng: Double, toLat: Double, toLng: Double
        ): Double {
            // Haversine's formula
            val dLat = fromLat - toLat
            val dLng = fromLng - toLng
            // The result lies in [0, π] radians. The sign of dLat and dLng doesn't matter because
            // both are squared.
            return 2 * asin(
                sqrt(
                    sin(dLat / 2).pow(2.0) + cos(fromLat) * cos(toLat) * sin(dLng / 2).pow(2.0)
                )
            )
        }
    }
}
