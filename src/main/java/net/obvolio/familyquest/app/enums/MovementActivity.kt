/*
 * Models movement states as a pair of an activity type (in vehicle, on foot or idle) and a
 * transition (entered or exited). Each constant also carries the matching ContextType. The
 * companion maps three kinds of input onto these constants: type and transition strings, a
 * ContextType, and a Play Services ActivityTransitionEvent. A fourth helper turns a numeric
 * context id into a type string. All type and transition values are the companion's string
 * constants, so lookups and comparisons depend on those exact strings.
 */
package net.obvolio.familyquest.app.enums

import com.google.android.gms.location.ActivityTransition
import com.google.android.gms.location.ActivityTransitionEvent
import com.google.android.gms.location.DetectedActivity

enum class MovementActivity {
     IN_VEHICLE_ENTERED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_IN_VEHICLE
        override val transition: String
            get() = ENTERED
        override val type: String
            get() = IN_VEHICLE
    },
    IN_VEHICLE_EXITED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_IN_VEHICLE
        override val transition: String
            get() = EXITED
        override val type: String
            get() = IN_VEHICLE
    },
    ON_FOOT_ENTERED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_ON_FOOT
        override val transition: String
            get() = ENTERED
        override val type: String
            get() = ON_FOOT
    },
    ON_FOOT_EXITED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_ON_FOOT
        override val transition: String
            get() = EXITED
        override val type: String
            get() = ON_FOOT
    },
    IDLE_ENTERED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_IDLE
        override val transition: String
            get() = ENTERED
        override val type: String
            get() = IDLE
    },
    IDLE_EXITED {
        override val contextType: ContextType?
            get() = ContextType.CONTEXT_TYPE_IDLE
        override val transition: String
            get() = EXITED
        override val type: String
            get() = IDLE
    };

    /**
     * Declared nullable, though every constant here returns a non-null ContextType.
     */
    abstract val contextType: ContextType?
    abstract val transition: String
    abstract val type: String

    /**
     * Exactly one of these two flags is true for each constant, since every transition is either
     * ENTERED or EXITED.
     */
    val isEnterTransition: Boolean
        get() = transition == ENTERED

    val isExitTransition: Boolean
        get() = transition == EXITED

    /**
     * Compares only the type string, ignoring the transition. ON_FOOT_ENTERED and ON_FOOT_EXITED
     * therefore count as the same activity, while IDLE_ENTERED and ON_FOOT_ENTERED differ.
     */
    fun isDifferent(otherActivity: MovementActivity): Boolean {
        return type != otherActivity.type
    }

    companion object {
        /**
         * No constant uses ON_BICYCLE as its type, so getBy with this value returns null.
         */
        const val ON_BICYCLE = "onBicycle"
        const val IN_VEHICLE = "inVehicle"
        const val ON_FOOT = "onFoot"
        const val IDLE = "idle"
        const val ENTERED = "entered"
        const val EXITED = "exited"

        /**
         * Scans the six constants in declaration order and returns the first one whose type and
         * transition both match. For example, ("onFoot", "exited") gives ON_FOOT_EXITED, and any
         * unmatched pair gives null.
         */
        fun getBy(type: String, transition: String): MovementActivity? {
            for (movementActivity in MovementActivity.values()) {
                if (movementActivity.type == type && movementActivity.transition == transition) {
                    return movementActivity
                }
            }
            return null
        }

        /**
         * A ContextType carries no transition, so the result is always the ENTERED variant of the
         * matching type. Any value not listed gives null.
         */
        fun getBy(type: ContextType): MovementActivity? {
            return when (type) {
                ContextType.CONTEXT_TYPE_IDLE -> IDLE_ENTERED
                ContextType.CONTEXT_TYPE_ON_FOOT -> ON_FOOT_ENTERED
                ContextType.CONTEXT_TYPE_IN_VEHICLE -> IN_VEHICLE_ENTERED
                else -> null
            }
        }

        /**
         * WALKING and RUNNING both map to ON_FOOT. Any transition type other than
         * ACTIVITY_TRANSITION_ENTER is treated as an exit. Activity types other than the four
         * listed give null.
         */
        fun getByActivityTransitionEvent(event: ActivityTransitionEvent): MovementActivity? {
            when (event.activityType) {
                DetectedActivity.IN_VEHICLE -> return if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) IN_VEHICLE_ENTERED else IN_VEHICLE_EXITED
                DetectedActivity.STILL -> return if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) IDLE_ENTERED else IDLE_EXITED
                DetectedActivity.WALKING -> return if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) ON_FOOT_ENTERED else ON_FOOT_EXITED
                DetectedActivity.RUNNING -> return if (event.transitionType == ActivityTransition.ACTIVITY_TRANSITION_ENTER) ON_FOOT_ENTERED else ON_FOOT_EXITED
                else -> return null
            }
        }

        /**
         * Maps id 0 to idle, 1 to onFoot and 2 to inVehicle, and any other id to null. The result
         * can be passed as the type to getBy(type, transition).
         */
        fun getActivityTypeBy(contextTypeId: Int): String? {
            return when (contextTypeId) {
                0 -> IDLE
                1 -> ON_FOOT
                2 -> IN_VEHICLE
                else -> null
            }
        }
    }
}
