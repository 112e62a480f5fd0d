/*
 * Wraps SplashFragment.initializeCurrentUser so the held fragment's method can be invoked with
 * call syntax.
 */
package net.obvolio.familyquest.view.fragment

internal class InitializeCurrentUserReference(val self: SplashFragment) {
    suspend operator fun invoke() = self.initializeCurrentUser()
}
