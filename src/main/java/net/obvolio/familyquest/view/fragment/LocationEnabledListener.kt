/*
 * This Boolean callback launches a fragment coroutine on each call to prompt for location settings
 * when location is off.
 */
package net.obvolio.familyquest.view.fragment

import kotlinx.coroutines.launch

internal class LocationEnabledListener(private val fragment: HomeFragment) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        fragment.launch {
            fragment.promptLocationProviderIfDisabled(isEnabled)
        }
    }
}
