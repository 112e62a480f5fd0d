/*
 * Lists four app lifecycle states as plain enum values with no fields or behavior.
 */
package net.obvolio.familyquest.app

enum class AppState {
    INITIALIZING,
    INITIALIZED,
    UNKNOWN,
    RESTARTING
}
