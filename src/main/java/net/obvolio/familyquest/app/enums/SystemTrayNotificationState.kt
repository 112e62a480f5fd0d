/*
 * Lifecycle states of a tray notification. allExcept returns every state not passed to it, in
 * declaration order.
 */
package net.obvolio.familyquest.app.enums

enum class SystemTrayNotificationState {
    UNDER_PROCESS, IGNORED, SHOWING, DISMISSED, CLICKED;

    companion object {
        fun all() = values().toList()
        fun allExcept(vararg exceptions: SystemTrayNotificationState) = values().toList().filter { it !in exceptions }
    }
}
