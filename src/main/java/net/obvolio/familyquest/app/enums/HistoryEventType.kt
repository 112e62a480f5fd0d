/*
 * Event kinds for a history timeline, split into place events and movement events, with NONE as a
 * fallback. They map from a ContextType and to a MovementActivity.
 */
package net.obvolio.familyquest.app.enums

enum class HistoryEventType {
    //for places
    STATIONARY_IN_PLACE,
    STATIONARY_IN_LOCATION,
    CHECK_IN_PLACE,
    CHECK_IN_LOCATION,

    //for motion activity
    ON_FOOT,
    IN_VEHICLE,

    NONE
    ;

    /**
     * Only STATIONARY_IN_LOCATION, ON_FOOT and IN_VEHICLE map to a movement; the place check-ins,
     * STATIONARY_IN_PLACE and NONE give null.
     */
    fun getUserMovementType(): MovementActivity? {
        return when (this) {
            STATIONARY_IN_LOCATION -> MovementActivity.IDLE_ENTERED
            ON_FOOT -> MovementActivity.ON_FOOT_ENTERED
            IN_VEHICLE -> MovementActivity.IN_VEHICLE_ENTERED
            else -> null
        }
    }

    /**
     * True only for ON_FOOT and IN_VEHICLE; both null and IDLE_ENTERED fail the test.
     */
    fun hasMap(): Boolean {
        return getUserMovementType() != null && getUserMovementType() != MovementActivity.IDLE_ENTERED
    }

    companion object {
        /**
         * The when has no else branch, so any new ContextType value stops this compiling until it
         * is mapped here.
         */
        fun fromContextType(contextType: ContextType): HistoryEventType {
            return when (contextType) {
                ContextType.CONTEXT_TYPE_IDLE -> STATIONARY_IN_LOCATION
                ContextType.CONTEXT_TYPE_ON_FOOT -> ON_FOOT
                ContextType.CONTEXT_TYPE_IN_VEHICLE -> IN_VEHICLE
            }
        }
    }
}
