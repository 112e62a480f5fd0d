/*
 * Wraps SplashFragment.initializeAsync so the held fragment's method can be invoked with call
 * syntax.
 */
package net.obvolio.familyquest.view.fragment

internal class InitializeAsyncReference3(val self: SplashFragment) {
    suspend operator fun invoke() = self.initializeAsync()
}
