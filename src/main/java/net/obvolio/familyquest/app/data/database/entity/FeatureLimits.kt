package net.obvolio.familyquest.app.data.database.entity

import net.obvolio.familyquest.util.Logger

/**
 * This class holds limits for different features.
 */
class FeatureLimits(
    val maxHistoryDays: Int,
    val maxNumOfPlaces: Int,
    val maxNumOfAlerts: Int
) {
    companion object {
        /**
         * Parses a serialized instance of this class.
         */
        fun parse(text: String): FeatureLimits? {
            return try {
                // The text must split on ", " into at least three parts, or destructuring throws
                // and null is returned; parts past the third are ignored. For example, "30, 5, 10"
                // gives 30 days, 5 places and 10 alerts.
                val (maxHistoryDate, maxNumOfPlaces, maxNumOfAlerts) = text
                    .split(", ")

                FeatureLimits(
                    maxHistoryDate.trim().toInt(),
                    maxNumOfPlaces.trim().toInt(),
                    maxNumOfAlerts.trim().toInt()
                )
            } catch (e: Exception) {
                // Any malformed input, including a non-numeric part, is logged and turns into null
                // instead of propagating.
                Logger.error(e)
                null
            }
        }
    }

    /**
     * Returns a string representation for this class that can be deserialized using
     * [parse].
     */
    fun serialize(): String {
        // The ", " separator must match the one split on in parse, so the round trip keeps all
        // three values.
        return "$maxHistoryDays, $maxNumOfPlaces, $maxNumOfAlerts"
    }
}
