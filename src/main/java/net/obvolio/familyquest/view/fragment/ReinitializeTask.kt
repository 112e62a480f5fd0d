/*
 * Runs initialize again on the held SplashFragment from a suspend run.
 */
package net.obvolio.familyquest.view.fragment

internal class ReinitializeTask(val self: SplashFragment) {
    suspend fun run() {
        self.initialize()
    }
}
