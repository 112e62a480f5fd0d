/*
 * Suspending wrapper so coroutine callers can run removeUserFocus.
 */
package net.obvolio.familyquest.view.fragment

internal suspend fun HomeFragment.removeUserFocusSuspending() {
    removeUserFocus()
}
