package net.obvolio.familyquest.util

import android.content.Context
import com.google.android.gms.common.api.ApiException

/**
 * Allows Geofence errors to be converted to Strings.
 */
object GeofenceErrorMessages {

    /**
     * Returns the error string for a Geofencing Exception.
     * @param context The application context.
     * @param e The exception.
     * @return An error message.
     */
    fun getErrorString(context: Context, e: Exception?): String {
        // Only ApiException carries a status code; any other exception, or null, yields an empty
        // string.
        return if (e is ApiException) {
            getErrorString(context, e.statusCode)
        } else {
            ""
        }
    }

    /**
     * Returns the error string for a Geofencing error code.
     * @param context The application context.
     * @param errorCode The error code returned when an operation fails.
     * @return An error message.
     */
    fun getErrorString(context: Context, errorCode: Int): String {
        val resources = context.resources
        // No code has its own message here, so every code maps to an empty string.
        return when (errorCode) {

            else -> ""
        }
    }
}
