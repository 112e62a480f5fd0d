/*
 * Progress states for a load: unknown, loading, loaded, or error.
 */
package net.obvolio.familyquest.app.enums

enum class LoadingState {
    UNKNOWN, LOADING, LOADED, ERROR
}
