package net.obvolio.familyquest.app.data.database.entity

import net.obvolio.familyquest.util.Logger

/**
 * Stored as text in the form "level, flag", for example level 42 while charging gives "42, 1".
 */
data class BatteryState(
    val level: Int,
    val charging: Boolean,
) {
    /**
     * Serializes the [BatteryState] as a string representing the battery level and charging state.
     *
     * @return Returns the serialized [BatteryState] as a string.
     */
    fun serialize(): String {
        // The separator must stay ", " because parse splits on exactly that.
        return "$level, ${if (charging) 1 else 0}"
    }

    companion object {

        /**
         * Parses the serialized [BatteryState].
         *
         * @param text The serialized [BatteryState] to be parsed.
         *
         * @return Returns the parsed [BatteryState].
         */
        fun parse(text: String?): BatteryState? {
            try {
                // A null input gives null without logging.
                val components = text?.split(", ") ?: return null
                // Destructuring throws when there are fewer than two parts; the catch turns that
                // into null. Any extra parts are ignored.
                val (levelString, chargingString) = components

                val level = levelString.trim().toInt()
                // Any flag other than "0" counts as charging.
                val charging = chargingString.trim() != "0"

                return BatteryState(level, charging)
            } catch (e: Exception) {
                // Malformed text is logged and yields null instead of propagating.
                Logger.error(e)
                return null
            }
        }
    }
}
