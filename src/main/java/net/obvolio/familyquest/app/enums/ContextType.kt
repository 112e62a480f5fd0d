/*
 * Gives each motion context (idle, on foot, in vehicle) a numeric id.
 */
package net.obvolio.familyquest.app.enums

enum class ContextType(val contextTypeId: Int) {
    CONTEXT_TYPE_IDLE(0),
    CONTEXT_TYPE_ON_FOOT(1),
    CONTEXT_TYPE_IN_VEHICLE(2)

    ;

    companion object {
        /**
         * Linear scan over all values; returns null for any id other than 0, 1 or 2.
         */
        fun getById(id: Int): ContextType? {
            for (contextType in values()) {
                if (contextType.contextTypeId == id) {
                    return contextType
                }
            }
            return null
        }
    }
}
