/*
 * Sources for detecting user movement, each with a readable short name. getByShortName does an
 * exact, case-sensitive match and returns null when no constant matches.
 */
package net.obvolio.familyquest.app.enums

enum class UserMovementProvider(val shortName: String) {
    ACTIVITY_RECOGNITION_API(shortName = "Old API"),
    ACTIVITY_TRANSITION_API(shortName = "New API"),
    MANUAL_USING_SPEED_VALUE(shortName = "Using Speed"),
    MANUAL_INITIAL_IDLE_EVENT(shortName = "Initial Idle Event"),
    MANUAL_USING_DISTANCES(shortName = "Using calculated distances"),
    MANUAL_INITIAL_EVENT(shortName = "Initial Event");

    companion object {
        fun getByShortName(shortName: String) = values().firstOrNull { it.shortName == shortName }
    }
}
