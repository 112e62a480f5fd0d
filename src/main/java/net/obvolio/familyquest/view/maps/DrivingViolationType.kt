/*
 * Lists four kinds of driving violation and maps each one to a fixed English title for display.
 */
package net.obvolio.familyquest.view.maps

enum class DrivingViolationType {

    PHONE_USAGE, HARD_BRAKE, RAPID_ACCELERATION, HIGH_SPEED;

    fun getTitle(): String = when (this) {
        PHONE_USAGE -> "Used the phone"
        HARD_BRAKE -> "Harsh brake"
        RAPID_ACCELERATION -> "Rapidly accelerated"
        HIGH_SPEED -> "Exceeded the speed limit"
    }

}
